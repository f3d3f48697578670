/*
 * Static helpers that launch activities from an Activity, Fragment or Context, and refuse the
 * launch when the launching class is in a shared blocked set. Each launcher checks for nulls first
 * and then checks the blocked set, printing a call stack when the class is blocked. It then starts
 * the intent and passes the launching activity to ActivityLifecycleManager's onUiActivityIdle. The
 * chooser helper builds an app chooser that leaves out this application's own activities, then
 * launches it through startActivityWithNewTaskIfTroubleshooting.
 */
package us.zoom.video_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmCollectionsUtils;

/**
 * Util class for activity actions.
 */
@SuppressLint("StartActivity")
public class ActivityUtils {

    public static final String LOG_TAG = "ZmActivityUtils";

    /**
     * Shared mutable state read by every launcher; it is matched against the exact runtime class
     * of the launching activity or context, so a subclass of a registered class is not blocked.
     */
    @NonNull
    public final static HashSet<Class<?>> blockedActivityClasses = new HashSet<>();

    /**
     * Adding a class that is already registered has no effect because the collection is a set.
     */
    public static void addBlockedActivityClass(@NonNull Class<?> activityClass) {
        blockedActivityClasses.add(activityClass);
    }

    /**
     * Returns false for a null fragment or intent, for a fragment with no host activity, or for a
     * blocked host, and returns true after the launch; unlike the Activity variant, an
     * ActivityNotFoundException is not caught here and reaches the caller.
     */
    public static boolean startFragmentActivityForResult(@Nullable Fragment fragment, @Nullable Intent intent,
            int requestCode) {
        if (intent == null || fragment == null) {
            return false;
        }
        FragmentActivity activity;
        if ((activity = fragment.getActivity()) == null) {
            return false;
        }
        // The block check uses the host activity's class, not the fragment's class.
        if (blockedActivityClasses.contains(activity.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivityForResult(Fragment fragment, Intent intent, int requestCode)"
                    + " it can not start another activity with " + activity.getClass());
            return false;
        }
        fragment.startActivityForResult(intent, requestCode);
        ActivityLifecycleManager.getInstance().onUiActivityIdle(activity);

        return true;
    }

    /**
     * Returns true only when the launch call returned normally; an ActivityNotFoundException is
     * logged and turned into false, and the lifecycle manager is not called in that case.
     */
    public static boolean startActivityForResult(@Nullable Activity activity, @Nullable Intent intent,
            int requestCode) {
        if (intent == null || activity == null) {
            return false;
        }
        if (blockedActivityClasses.contains(activity.getClass())) {
            ZmAppUtils.printFunctionCallStack(
                    "startActivityForResult Activity activity, Intent intent, int requestCode"
                            + " it can not start another activity with " + activity.getClass());
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            ActivityLifecycleManager.getInstance().onUiActivityIdle(activity);

            return true;
        } catch (ActivityNotFoundException e) {
            ZMLog.e(LOG_TAG, e, "");
            return false;
        }
    }

    /**
     * When no activity can handle the intent, the ActivityNotFoundException is caught here and
     * false is returned, so the lifecycle notification below only follows a successful start.
     */
    public static boolean startActivity(@Nullable Activity activity, @Nullable Intent intent)
            throws ActivityNotFoundException {
        if (intent == null || activity == null) {
            return false;
        }
        if (blockedActivityClasses.contains(activity.getClass())) {
            ZmAppUtils.printFunctionCallStack(
                    "startActivity(@Nullable Activity activity, @Nullable Intent intent)"
                            + " it can not start another activity with " + activity.getClass());
            return false;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        ActivityLifecycleManager.getInstance().onUiActivityIdle(activity);

        return true;
    }

    /**
     * Void counterpart of startFragmentActivityForResult: every refusal returns silently, so
     * callers cannot tell whether anything was launched.
     */
    public static void startFragmentActivity(@Nullable Fragment fragment, @Nullable Intent intent) {
        if (intent == null || fragment == null) {
            return;
        }
        FragmentActivity activity;
        if ((activity = fragment.getActivity()) == null) {
            return;
        }
        if (blockedActivityClasses.contains(activity.getClass())) {
            ZmAppUtils.printFunctionCallStack(
                    "startActivity(@Nullable Fragment fragment, @Nullable Intent intent) it can not start another activity with "
                            + activity.getClass());
            return;
        }
        fragment.startActivity(intent);
        ActivityLifecycleManager.getInstance().onUiActivityIdle(activity);
    }

    /**
     * The context may be an Application or Service as well as an Activity; the block check uses
     * its runtime class, and the lifecycle manager is only told about Activity contexts.
     */
    public static void startActivityForeground(@Nullable Context context, @Nullable Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        if (blockedActivityClasses.contains(context.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivityForeground(Context context, Intent intent)"
                    + " it can not start another activity with " + context.getClass());
            return;
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityLifecycleManager.getInstance().onUiActivityIdle((Activity)context);
        }
    }

    public static void startActivityWithNewTaskIfTroubleshooting(@Nullable Context context,
            @Nullable Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        if (blockedActivityClasses.contains(context.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivityForeground(Context context, Intent intent)"
                    + " it can not start another activity with " + context.getClass());
            return;
        }

        // A non-Activity context has no task of its own, so the new-task flag is added to the
        // caller's intent when troubleshooting is enabled; an Activity context never gets the
        // flag.
        if (ZmAppUtils.isTroubleShootingEnable() && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityLifecycleManager.getInstance().onUiActivityIdle((Activity)context);
        }
    }

    /**
     * Launch an intent chooser for the given intent which leaves out the activities of this
     * application.
     *
     * @param context the context
     * @param intent  the intent for the activities that will be shown in the chooser
     */
    public static void startChooserExcludingOwnApp(@Nullable Context context,
            @Nullable Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        final PackageManager pm = context.getPackageManager();
        final ArrayList<Intent> targetedIntents = new ArrayList<>();
        final HashSet<ComponentName> excludedComponents = new HashSet<>();

        // MATCH_ALL asks for every activity that resolves the intent, including this app's own, so
        // they can be filtered out below.
        for (ResolveInfo ri : pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)) {
            final String pkgName = ri.activityInfo.packageName;
            // From Android N the chooser can hide components directly, so only this app's
            // components are collected; older versions instead get one package-targeted copy of
            // the intent for each other app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (pkgName.equals(context.getPackageName())) {
                    ActivityInfo activityInfo = ri.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.packageName,
                            activityInfo.name);
                    if (!excludedComponents.contains(componentName)) {
                        excludedComponents.add(componentName);
                    }
                }
            } else {
                if (!pkgName.equals(context.getPackageName())) {
                    // The copy constructor leaves the caller's intent untouched while each copy is
                    // pinned to a single package.
                    Intent targetIntent = new Intent(intent);
                    targetIntent.setPackage(pkgName);
                    targetedIntents.add(targetIntent);
                }
            }
        }
        // For example, if the intent resolves to this app and two others, N and later show a
        // chooser over the original intent with this app's component hidden, while older versions
        // build two targeted intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Create intent to show the chooser dialog
            Intent chooserIntent = Intent.createChooser(intent, null);

            // Add list of components to excluded intent chooser
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                    excludedComponents.toArray(new Parcelable[0]));

            ActivityUtils.startActivityWithNewTaskIfTroubleshooting(context, chooserIntent);
        } else {
            // When only this app handles the intent, nothing is launched at all on pre-N devices.
            if (ZmCollectionsUtils.isCollectionEmpty(targetedIntents)) {
                return;
            }
            // The first targeted intent becomes the chooser's base and the rest become extra
            // initial entries; with targeted intents A, B and C, A is the base and B and C are
            // passed as initial intents. Removing A first keeps it from being listed twice.
            Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), null);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[0]));

            ActivityUtils.startActivityWithNewTaskIfTroubleshooting(context, chooserIntent);
        }
    }
}
