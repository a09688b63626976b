// Stand-in for Mojang's DataFixerUpper (not available here): only the members this mod calls.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
