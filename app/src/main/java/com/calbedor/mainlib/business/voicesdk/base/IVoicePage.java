/*
 * Lets a page report its voice display policy as an int.
 */
package com.calbedor.mainlib.business.voicesdk.base;

public interface IVoicePage {

    int getVoicePageDisplayPolicy();
}
