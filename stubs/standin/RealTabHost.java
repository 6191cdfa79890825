package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import java.util.HashMap;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.content.res.Resources;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

// Host part: Robolectric's own TabHost shadow keeps the tabs in a list and builds no views, and the
// view shadow it rests on skips TabHost's constructor. This shadow takes its place: it gives the
// TabHost the state its constructor would have set and runs the framework's real addTab, which
// builds the tab indicators and starts each tab's activity through the LocalActivityManager below.
public class RealTabHost {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
		@RealObject TabHost real;

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			if ((Integer) ReflectionHelpers.getField(real, "mTabLayoutId") == 0)
				ReflectionHelpers.setField(real, "mTabLayoutId",
						Resources.getSystem().getIdentifier("tab_indicator_holo", "layout", "android"));
			reflector(TabHostReflector.class, real).addTab(spec);
		}
	}

	// Spec and Activity add nothing: they take the place of Robolectric's ShadowTabSpec and
	// ShadowTabActivity, so the framework's real TabSpec and TabActivity run.
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivity {
	}

	// The host's LocalActivityManager: each tab's activity is built by Robolectric's controller
	// (created, started and resumed, its window left to the tab host) and kept by the tab's id; a
	// tab switch pauses the tab that leaves and resumes the one that comes back, as Android does.
	@Implements(LocalActivityManager.class)
	public static class Activities {
		private final HashMap<String, ActivityController<? extends android.app.Activity>> started =
				new HashMap<String, ActivityController<? extends android.app.Activity>>();
		private ActivityController<? extends android.app.Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends android.app.Activity> next = started.get(id);
			if (next == current && next != null)
				return next.get().getWindow();
			if (current != null)
				current.pause();
			if (next == null) {
				Class<? extends android.app.Activity> c = Class.forName(intent.getComponent().getClassName())
						.asSubclass(android.app.Activity.class);
				next = Robolectric.buildActivity(c, intent).create().start().postCreate(null);
				started.put(id, next);
			}
			current = next.resume();
			return current.get().getWindow();
		}

		@Implementation
		protected android.app.Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected android.app.Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}

	@ForType(TabHost.class)
	interface TabHostReflector {
		@Direct
		void addTab(TabHost.TabSpec spec);
	}
}
