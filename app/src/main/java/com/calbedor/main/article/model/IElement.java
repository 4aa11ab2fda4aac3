/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.calbedor.main.article.model;

public interface IElement {

}
