package com.pingan.anydoor.sdk.module.channel.model;

/**
 * A plugin of the list under the name the list's parser and store use; see PluginModel.
 */
public class PluginModel2 extends PluginModel {
}
