/*
 * Single callback reporting which dialog choice was clicked, as an int.
 */
package com.velvadex.interfaces;

public interface DialogClickListener {
    void onClick(int which);
}
