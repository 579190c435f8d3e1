package com.my.peiyinapp.bl.bizinterface;

import json.JsonConverter;

public final class DummyHelper {

    /**
     * Empty body; both arguments are ignored.
     */
    public static void handle(final JsonConverter converter, final String data) {
    }
}
