package app.ixnelio.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.ui.CallLogsActivity;

import java.util.ArrayList;
import java.util.List;

// Shows the logs of one call type.
public final class CallLogFilterObserver implements Observer {
  public final Object target;
  public final Object payload;

  public CallLogFilterObserver(Object target, Object payload) {
    this.target = target;
    this.payload = payload;
  }

  @Override
  public void onChanged(Object logs) {
    // target must be CallLogsActivity and payload the call-type string.
    List callLogList = (List)logs;
    CallLogsActivity activity = (CallLogsActivity)target;
    // Null or empty input empties the adapter and shows the empty text.
    if (callLogList == null || callLogList.isEmpty()) {
      activity.adapter.submitList(new ArrayList<>());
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
    activity.adapter.submitList(newList);
    activity.viewModel.filteredCallLogs.setValue(newList);
    activity.emptyText.setVisibility(newList.isEmpty() ? View.VISIBLE : View.GONE);
  }

}
