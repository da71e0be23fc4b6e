/*
 * Endpoint URLs for the role requests, each built by appending a path to one base address.
 */
package com.elvano.gserversdk.constant;

public class H {
    private final static String URL="https://roles.game.example/mobileRole/";
    public final static String ROLE_UPDATE=URL+"up";
    public final static String ROLE_LIST=URL+"list";
}
