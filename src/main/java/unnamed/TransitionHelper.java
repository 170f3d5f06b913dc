/*
 * Static helpers for framework transitions that are passed around as plain Objects. They measure a
 * view's on-screen bounds to set a transition's epicenter, and clone transitions or exclude views
 * from them. They also walk view trees to collect visible transition targets and named views, and
 * add or remove explicit view targets recursively through TransitionSets. Target edits only touch
 * leaf transitions that are not targeted by id, name or type.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TransitionHelper {

    static Rect getBoundsOnScreen(View view) {
        Rect rect = new Rect();
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        // Screen x and y plus width and height; e.g. a 200 by 50 view at (40, 100) gives (40, 100,
        // 240, 150).
        rect.set(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
        return rect;
    }

    public static Object cloneTransition(Object transition) {
        // Null passes through unchanged.
        return transition != null ? ((Transition)transition).clone() : transition;
    }

    public static void setEpicenterToView(Object transition, View view) {
        Transition transit = (Transition)transition;
        Rect rect = getBoundsOnScreen(view);
        // The bounds are captured now, so later moves of the view do not shift the epicenter.
        transit.setEpicenterCallback(new RectEpicenterCallback(rect));
    }

    public static void excludeView(Object transition, View view, boolean exclude) {
        ((Transition)transition).excludeTarget(view, exclude);
    }

    public static void removeTargets(Object transition, ArrayList views) {
        Transition transit = (Transition)transition;
        if (transit instanceof TransitionSet) {
            TransitionSet set = (TransitionSet)transit;
            int count = set.getTransitionCount();
            for(int i = 0; i < count; i++) {
                removeTargets(set.getTransitionAt(i), views);
            }
        } else if(!hasIdNameOrTypeTargets(transit)) {
            List targets = transit.getTargets();
            // Equal size plus containsAll means the targets match the given views, so targets set
            // by other code are left alone.
            if(targets != null && targets.size() == views.size() && targets.containsAll(views)) {
                for(int i = views.size() - 1; i >= 0; i--) {
                    transit.removeTarget((View)views.get(i));
                }
            }
        }
    }

    static void collectTransitionViews(ArrayList list, View view) {
        // Invisible or gone views, together with all their descendants, are skipped.
        if(view.getVisibility() != View.VISIBLE) {
            return;
        }
        if(view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup)view;
            // A transition group is added as one unit, and its children are not visited.
            if(group.isTransitionGroup()) {
                list.add(group);
            } else {
                int count = group.getChildCount();
                for(int i = 0; i < count; i++) {
                    collectTransitionViews(list, group.getChildAt(i));
                }
            }
            return;
        }
        // Any visible non-group view is a target in its own right.
        list.add(view);
    }

    public static void mapTransitionNames(Map namesMap, View view) {
        // Hidden subtrees are left out of the name map.
        if(view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getTransitionName();
        if(name != null) {
            // A later view with the same name replaces an earlier one, so the last one in
            // depth-first order wins.
            namesMap.put(name, view);
        }
        if(view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            int count = group.getChildCount();
            for(int i = 0; i < count; i++) {
                mapTransitionNames(namesMap, group.getChildAt(i));
            }
        }
    }

    /**
     * True when the transition picks targets by id, transition name or class; such transitions get
     * no view targets added or removed.
     */
    private static boolean hasIdNameOrTypeTargets(Transition transition) {
        return !isNullOrEmpty(transition.getTargetIds()) ||
                !isNullOrEmpty(transition.getTargetNames()) ||
                !isNullOrEmpty(transition.getTargetTypes());
    }

    @SuppressWarnings("rawtypes")
    private static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static void addTargets(Object transition, ArrayList views) {
        Transition transit = (Transition)transition;
        if (transit instanceof TransitionSet) {
            TransitionSet set = (TransitionSet)transit;
            int count = set.getTransitionCount();
            for(int i = 0; i < count; i++) {
                addTargets(set.getTransitionAt(i), views);
            }
        } else if(!hasIdNameOrTypeTargets(transit)) {
            List targets = transit.getTargets();
            // Only a leaf with no view targets yet receives the views, so existing explicit
            // targets are kept.
            if(isNullOrEmpty(targets)) {
                int count = views.size();
                for(int i = 0; i < count; i++) {
                    transit.addTarget((View)views.get(i));
                }
            }
        }
    }
}
