// Stand-in for the data binding runtime's ViewDataBinding (no registry serves it), written from this
// project's callers: the binding classes in uk.syvinor.video.player.databinding.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {

    /** Root views and the bindings made for them (see setRootTag). Weak, so views can go. */
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS =
            Collections.synchronizedMap(new WeakHashMap<View, ViewDataBinding>());

    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    /** The binding whose layout includes this one, or null for a top binding. */
    private ViewDataBinding containingBinding;
    private boolean rebindPending;
    private boolean executing;

    private final Runnable rebindTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    public View getRoot() {
        return root;
    }

    /** Marks the root so the binding can be found from its view. */
    protected void setRootTag(View view) {
        ROOT_BINDINGS.put(view, this);
    }

    /** Makes an included layout's binding part of this one: it rebinds when this one does. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /** Schedules executePendingBindings on the main looper (once, however often it is asked). */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        new Handler(Looper.getMainLooper()).post(rebindTask);
    }

    /** Runs the pending bindings now; an included binding runs through its containing binding. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    /** Runs another (included) binding's pending work as part of this binding's pass. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : ROOT_BINDINGS.get(view);
    }

    /**
     * Collects the views of a layout into numBindings slots: slot 0 is the root, a view tagged
     * "binding_N" goes to slot N, a view whose id is in viewsWithIds to the slot given there, and a
     * child of slot K whose tag is "layout/<name>_0" for a name that includes[K] lists is bound as
     * an included layout, its binding going to the slot given for it. Views inside an included
     * layout belong to that layout's binding.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapView(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (isRoot) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = parseIndex(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = null;
        int[] includedSlots = null;
        int[] includedLayoutIds = null;
        if (includes != null && index >= 0 && index < includes.layouts.length) {
            includedNames = includes.layouts[index];
            includedSlots = includes.indexes[index];
            includedLayoutIds = includes.layoutIds[index];
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = findInclude(child, includedNames);
            if (include >= 0) {
                int slot = includedSlots[include];
                if (bindings[slot] == null) {
                    bindings[slot] = DataBindingUtil.bind(bindingComponent, child, includedLayoutIds[include]);
                }
            } else {
                mapView(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The position in names of the layout whose root this view is ("layout/<name>_0"), or -1. */
    private static int findInclude(View view, String[] names) {
        if (names == null || !(view.getTag() instanceof String)) {
            return -1;
        }
        String tag = (String) view.getTag();
        if (!tag.startsWith(LAYOUT_TAG_PREFIX)) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (tag.endsWith("/" + names[i] + "_0")) {
                return i;
            }
        }
        return -1;
    }

    private static int parseIndex(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Per binding slot: the layouts included directly inside that slot's view. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
