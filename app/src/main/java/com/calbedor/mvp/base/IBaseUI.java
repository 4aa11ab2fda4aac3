/*
 * Empty marker interface; ICustomView extends it as the view-side base.
 */
package com.calbedor.mvp.base;

public interface IBaseUI {
}
