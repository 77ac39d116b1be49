/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

import java.util.Locale;

public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY
    }

    public StateFlag(String name) {
        super(name);
    }

    @Override
    public State unmarshal(Object raw) {
        for (State state : State.values()) {
            if (state.name().equalsIgnoreCase(String.valueOf(raw))) return state;
        }
        return null;
    }

    @Override
    public Object marshal(State value) {
        return value.name().toLowerCase(Locale.ROOT);
    }
}
