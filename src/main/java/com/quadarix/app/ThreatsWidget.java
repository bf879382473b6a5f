package com.quadarix.app;

// CrustWidget of kind "threats".
public class ThreatsWidget extends CrustWidget {
    /**
     * The only override here, so this string alone sets it apart from CrustWidget.
     */
    @Override String kind() { return "threats"; }
}
