/*
 * Callback given the position of the tapped cell in the photo index.
 */
package com.mivorio.dev685316.app792268;

/**
 * Told when a cell of the photo index is tapped.
 */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
