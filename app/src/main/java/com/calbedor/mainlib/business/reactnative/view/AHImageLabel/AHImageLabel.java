package com.calbedor.mainlib.business.reactnative.view.AHImageLabel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain TextView with no behaviour of its own. AHImageLabelViewManager creates it for React
 * Native and feeds it emoji-translated text, colour, size and line count through TextView setters.
 */
public class AHImageLabel extends TextView {
    /**
     * A simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public AHImageLabel(Context context) {
        // This is the only constructor AHImageLabelViewManager uses; the others keep the view
        // inflatable from XML layouts.
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     * </p>
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @attr ref android.R.styleable#Theme_viewInflaterClass
     */
    public AHImageLabel(Context context, @Nullable AttributeSet attrs) {
        // Used when the view is inflated from XML; attrs may be null.
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating. For example, a Button class's
     * constructor would call this version of the super class constructor and
     * supply <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @attr ref android.R.styleable#Theme_viewInflaterClass
     */
    public AHImageLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // All three constructors pass straight through to TextView without extra setup.
        super(context, attrs, defStyleAttr);
    }
}
