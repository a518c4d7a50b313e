// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named bag of services with a parent. Views inflated through a scoop get a context that
 * carries it, so Scoop.fromView finds it again.
 */
public final class Scoop {

    private final String name;
    private final Scoop parent;
    private final Map<String, Object> services;
    private final List<Scoop> children = new ArrayList<>();

    private Scoop(Builder builder) {
        this.name = builder.name;
        this.parent = builder.parent;
        this.services = builder.services;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** The service registered under serviceName here or in the nearest ancestor; null if none. */
    @SuppressWarnings("unchecked")
    public <T> T findService(String serviceName) {
        for (Scoop scoop = this; scoop != null; scoop = scoop.parent) {
            if (scoop.services.containsKey(serviceName)) {
                return (T) scoop.services.get(serviceName);
            }
        }
        return null;
    }

    /** Inflates layoutId with a context bound to this scoop (android.view.LayoutInflater semantics). */
    public View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
        return android.view.LayoutInflater.from(new ScoopContext(root.getContext(), this))
                .inflate(layoutId, root, attachToRoot);
    }

    /** Destroys the child scoops and detaches this one from its parent. */
    public void destroy() {
        for (Scoop child : new ArrayList<>(children)) {
            child.destroy();
        }
        if (parent != null) {
            parent.children.remove(this);
        }
    }

    /** The scoop the view was inflated in (through Scoop.inflate), or null. */
    public static Scoop fromView(View view) {
        for (Context context = view.getContext(); context instanceof ContextWrapper;
                context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof ScoopContext) {
                return ((ScoopContext) context).scoop;
            }
        }
        return null;
    }

    public static final class Builder {
        private final String name;
        private final Scoop parent;
        private final Map<String, Object> services = new HashMap<>();

        public Builder(String name) {
            this(name, null);
        }

        public Builder(String name, Scoop parent) {
            this.name = name;
            this.parent = parent;
        }

        public Builder service(String serviceName, Object service) {
            services.put(serviceName, service);
            return this;
        }

        public Scoop build() {
            return new Scoop(this);
        }
    }

    /** Context carrying a scoop; its LayoutInflater inflates with this context too. */
    private static final class ScoopContext extends ContextWrapper {
        final Scoop scoop;
        private android.view.LayoutInflater inflater;

        ScoopContext(Context base, Scoop scoop) {
            super(base);
            this.scoop = scoop;
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (inflater == null) {
                    inflater = android.view.LayoutInflater.from(getBaseContext()).cloneInContext(this);
                }
                return inflater;
            }
            return super.getSystemService(name);
        }
    }
}
