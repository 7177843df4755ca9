package com.mivorio.dev685316.app792268;

import android.content.Context;
import android.widget.Toast;

public class Market245206 {
	public void runIntent (Context context) {

        String sublink =
                context.getApplicationContext().getResources().getString(
                        R.string.Market245206_sublink);

        if (PlatformCheck.isAmazonBuild()) {
            String id = PlatformCheck.getAmazonLink(sublink);
            // An empty id shows an error toast instead of opening anything.
            if (id.length() > 0) {
                PlatformCheck.openMarketLink(context,
                        "amzn://apps/" + id,
                        "http://www.amazon.com/gp/mas/dl/" + id);
            } else {
                Toast.makeText(context,
                        R.string.unable_to_open_market_link,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (PlatformCheck.isAlternateStoreBuild()) {
            String url = PlatformCheck.getAlternateStoreLink(context, sublink);
            // A missing or empty alternate-store URL silently does nothing.
            if (url != null && !url.equals("")) {
                PlatformCheck.openMarketLink(context, url, url);
            }
        } else {
            String market = "market://";
            String web = "http://play.google.com/store/";


            if (sublink.startsWith("details?")
                    || sublink.startsWith("developer?")) {
                web += "apps/";
            } else if (sublink.startsWith("dev?")) {
                web = "https://play.google.com/store/apps/";
            }

            market += sublink;
            web += sublink;

            PlatformCheck.openMarketLink(context, market, web);
        }
    }
}
