package app.ixnelio.ui;

import android.animation.Animator;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Z_2;
import androidx.lifecycle.C_2;

import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.ui.CallLogsActivity;

import K.e_2;

import java.util.ArrayList;
import java.util.List;

// Serves two callbacks: ending an animator on cancel, and showing the logs of one call type.
public final class CallLogFilterObserver implements C_2, e_2 {
  public final Object target;
  public final Object payload;

  public CallLogFilterObserver(Object target, Object payload) {
    this.target = target;
    this.payload = payload;
  }

  @Override
  public void b() {
    // In the cancel role, target must be an Animator and payload the operation. end() jumps the
    // animator to its final values. Level 2 is Log.VERBOSE.
    Z_2 operation = (Z_2)payload;
    V1.g_2.f(operation, "$operation");
    ((Animator)target).end();
    if (Log.isLoggable("FragmentManager", 2)) {
      Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
    }
  }

  @Override
  public void c(Object logs) {
    // In the observer role, target must be CallLogsActivity and payload the call-type string.
    List callLogList = (List)logs;
    CallLogsActivity activity = (CallLogsActivity)target;
    // Null or empty input only shows the empty text; the adapter keeps its previous items.
    if (callLogList == null || callLogList.isEmpty()) {
      activity.emptyText.setVisibility(View.VISIBLE);
      return;
    }
    ArrayList newList = new ArrayList<>();
    for (CallLog log : (List<CallLog>)callLogList) {
      String callType = log.getCallType();
      // The match is exact and case-sensitive, and a log with a null type never matches.
      if (((String)payload).equals(callType)) {
        newList.add(log);
      }
    }
    activity.adapter.g(newList);
    activity.emptyText.setVisibility(newList.isEmpty() ? View.VISIBLE : View.GONE);
  }

}
