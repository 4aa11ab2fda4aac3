package com.miravex.autohome;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.shadow.api.Shadow.invokeConstructor;

/**
 * The phone's class loader for a Resources that the app makes itself ({@code new Resources(assets,
 * metrics, config)}, as PluginResource does). Such a Resources takes the system class loader, which on
 * a phone holds the framework, so a drawable that the framework's XML names by class (the
 * animation-scale-list of its progress bars) inflates. In Robolectric's sandbox the JVM's system class
 * loader holds another copy of the framework, whose classes are no sandbox Drawable; the sandbox's
 * loader, which holds the framework, takes its place. Registered in robolectric.properties.
 */
@Implements(Resources.class)
public class PhoneResources extends ShadowResources {
    @RealObject
    Resources real;

    @Implementation
    protected void __constructor__(ClassLoader classLoader) {
        invokeConstructor(Resources.class, real, ClassParameter.from(ClassLoader.class,
                classLoader == null ? Resources.class.getClassLoader() : classLoader));
    }
}
