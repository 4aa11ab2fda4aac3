/*
 * Declares an empty marker interface that model classes can implement.
 */
package com.calbedor.mvp.base;

public interface IBaseModel {
}
