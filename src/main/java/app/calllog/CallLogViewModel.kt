/*
 * Loads the device call history through the content resolver into call log models and holds the
 * results in LiveData for observers. On construction it gets the database instance and, only if
 * that is non-null, queues a LoadLogsTask on its single-thread executor. A null database or an
 * exception during setup is reported through errorMessage instead. loadCallLogs runs a blocking
 * query on whatever thread calls it. onCleared shuts the executor down, so no task may be queued
 * after the ViewModel is cleared.
 */
package app.calllog

import android.app.Application
import android.database.Cursor
import android.provider.CallLog
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.tasks.LoadLogsTask
import com.bradevio.ixnelio.database.AppDatabase
import com.bradevio.ixnelio.models.CallLog as CallLogModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CallLogViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = "CallLogViewModel"
    /**
     * A single thread runs queued tasks one at a time, in the order they were submitted.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField val callLogsLiveData = MutableLiveData<ArrayList<CallLogModel>?>(ArrayList())
    @JvmField val filteredCallLogs = MutableLiveData<ArrayList<CallLogModel>?>(ArrayList())
    val errorMessage = MutableLiveData<String?>()
    var database: AppDatabase? = null

    init {
        Log.d(TAG, "Initializing CallLogViewModel")
        try {
            this.database = AppDatabase.getInstance(application)
            Log.d(TAG, "Loading call logs")
            if (this.database == null) {
                Log.e(TAG, "Database not initialized")
                // postValue is used so the error can be delivered from any thread.
                errorMessage.postValue("Database not initialized")
            } else {
                executor.execute(LoadLogsTask(2, this))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing database", e)
            errorMessage.postValue("Error initializing database: " + e.message)
        }
    }

    override fun onCleared() {
        Log.d(TAG, "ViewModel cleared, shutting down executor")
        // Tasks already queued still run, but any execute after this throws
        // RejectedExecutionException.
        executor.shutdown()
    }

    /**
     * Returns entries newest first because of the DATE DESC sort. A null cursor or zero rows gives
     * an empty list. A SecurityException is rethrown, while other query failures are only logged
     * and return whatever was collected.
     */
    fun loadCallLogs(): ArrayList<CallLogModel?> {
        val callLogs = ArrayList<CallLogModel?>()
        var cursor: Cursor? = null
        try {
            try {
                val projection = arrayOf<String?>(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE)
                cursor = getApplication<Application>().getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection,
                    null, null, CallLog.Calls.DATE + " DESC"
                )
                if (cursor != null && cursor.getCount() > 0) {
                    // getColumnIndex returns -1 for a missing column, so each read then throws and
                    // every entry is skipped by the inner catch.
                    val numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER)
                    val nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)
                    val typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE)
                    val dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE)

                    while (cursor.moveToNext()) {
                        try {
                            val callLog = CallLogModel()
                            var number = cursor.getString(numberIndex)
                            // The trim drops every character up to a space, so a number of "  "
                            // becomes "Unknown".
                            if (number == null || number.trim { it <= ' ' }.isEmpty()) {
                                number = "Unknown"
                            }
                            callLog.phoneNumber = number

                            // Get contact name or default to the phone number
                            val contactName = cursor.getString(nameIndex)
                            // With no cached name, the number is shown, which may be "Unknown".
                            callLog.contactName = contactName ?: number
                            callLog.timestamp = cursor.getLong(dateIndex)

                            // Any other type, such as voicemail or rejected calls, is left out of
                            // the list.
                            when (cursor.getInt(typeIndex)) {
                                CallLog.Calls.INCOMING_TYPE -> callLog.callType = "RECEIVED"
                                CallLog.Calls.OUTGOING_TYPE -> callLog.callType = "OUTGOING"
                                CallLog.Calls.MISSED_TYPE -> callLog.callType = "MISSED"
                                // Other call types are skipped
                                else -> continue
                            }

                            callLogs.add(callLog)
                        } catch (entryError: Exception) {
                            Log.e(TAG, "Error processing call log entry", entryError)
                            // Continue to next entry
                        }
                    }
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "Permission denied accessing call logs", e)
                // Rethrown so the caller can tell a missing permission apart from an empty
                // history.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Error loading system call logs", e)
            }
        } finally {
            // Closing in finally releases the cursor on both return and rethrow. A close error is
            // only logged, so it cannot replace the SecurityException.
            try {
                if (cursor != null) {
                    cursor.close()
                }
            } catch (closeError: Exception) {
                Log.e(TAG, "Error closing cursor", closeError)
            }
        }
        return callLogs
    }
}
