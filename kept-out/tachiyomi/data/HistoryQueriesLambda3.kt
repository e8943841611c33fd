/*
 * Runs one of many small actions chosen by classId, each combining the captured Long value with
 * the argument p1. Depending on the id, it binds value to a statement, uses its bits as a color or
 * offset for drawing and semantics, builds database queries filtered by it, writes it into
 * preferences or JSON, or toggles the matching source in a migration list. Id 3 is the largest: it
 * reads the work spec rows enqueued at or after value and rebuilds each one into a WorkSpec.
 * Callers must pass p1 of the type the chosen id casts to, or the cast throws.
 */
package tachiyomi.data

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.createHandleImage
import androidx.compose.ui.unit.getColumnIndexOrThrow
import androidx.datastore.preferences.core.MutablePreferences
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.NetworkRequestCompat
import app.cash.sqldelight.driver.android.AndroidStatement
import coil3.util.MimeTypeMap
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import priverix.feature.migration.config.MigrationConfigScreen
import rikka.sui.Sui

/**
 * value means something different per id: a bind argument or manga id, the packed bits of a Color
 * for ids 1, 15 and above, packed Offset bits for id 2, and a lower bound on last_enqueue_time for
 * id 3.
 */
class HistoryQueriesLambda3(
  private val value: Long,
  private val classId: Int
) : Function1<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? = when (classId) {
    // Index 0 is the first placeholder, the same way HistoryQueries binds its first "?". Ids 11,
    // 12 and 13 repeat this same single-parameter bind.
    0 -> {
      (p1 as AndroidStatement).bindLong(0, this.value)
      Unit
    }
    1 -> {
      val scope = p1 as CacheDrawScope
      // The radius is half the width of the cached area, so a 48-pixel-wide area gives a radius of
      // 24.
      val radius = scope.size.width / 2.0F
      val image = createHandleImage(scope, radius)
      // value is read as packed Color bits through toULong. SrcIn keeps the image's shape and
      // alpha but replaces its colors with that single color.
      val filter = BlendModeColorFilter(Color(value.toULong()), BlendMode.SrcIn)
      // The image and filter are made in the cache pass outside the draw block, so repeated draws
      // reuse them until the cache is rebuilt.
      scope.onDrawWithContent {
        // The content is drawn first, so the handle image lands on top of it.
        drawContent()
        drawImage(image = image, colorFilter = filter)
      }
    }
    // Publishes a cursor handle in semantics at the Offset packed in value, anchored at its middle
    // and marked visible, so semantics readers can locate the cursor.
    2 -> {
      (p1 as SemanticsPropertyReceiver)[SelectionHandleInfoKey] = SelectionHandleInfo(
              handle = Handle.Cursor,
              position = Offset(value),
              anchor = SelectionHandleAnchor.Middle,
              visible = true,
      )
      Unit
    }
    3 -> {
      val stmt: SQLiteStatement
      // Keeps rows whose last_enqueue_time is at or after value and whose state is one of the
      // three listed codes, newest enqueue first.
      stmt = (p1 as SQLiteConnection).prepare("SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC")
      // The finally clause closes the statement whether the loop completes or a read throws
      // partway.
      try {
        // This statement counts parameters from 1, unlike the AndroidStatement binds in the other
        // branches, which start at 0.
        stmt.bindLong(1, value)
        // Each column index is looked up by name once, before the loop. A column missing from the
        // result makes getColumnIndexOrThrow throw instead of reading the wrong slot.
        val _columnIndexOfId = getColumnIndexOrThrow(stmt, "id")
        val _columnIndexOfState = getColumnIndexOrThrow(stmt, "state")
        val _columnIndexOfWorkerClassName = getColumnIndexOrThrow(stmt, "worker_class_name")
        val _columnIndexOfInputMergerClassName = getColumnIndexOrThrow(stmt, "input_merger_class_name")
        val _columnIndexOfInput = getColumnIndexOrThrow(stmt, "input")
        val _columnIndexOfOutput = getColumnIndexOrThrow(stmt, "output")
        val _columnIndexOfInitialDelay = getColumnIndexOrThrow(stmt, "initial_delay")
        val _columnIndexOfIntervalDuration = getColumnIndexOrThrow(stmt, "interval_duration")
        val _columnIndexOfFlexDuration = getColumnIndexOrThrow(stmt, "flex_duration")
        val _columnIndexOfRunAttemptCount = getColumnIndexOrThrow(stmt, "run_attempt_count")
        val _columnIndexOfBackoffPolicy = getColumnIndexOrThrow(stmt, "backoff_policy")
        val _columnIndexOfBackoffDelayDuration = getColumnIndexOrThrow(stmt, "backoff_delay_duration")
        val _columnIndexOfLastEnqueueTime = getColumnIndexOrThrow(stmt, "last_enqueue_time")
        val _columnIndexOfMinimumRetentionDuration = getColumnIndexOrThrow(stmt, "minimum_retention_duration")
        val _columnIndexOfScheduleRequestedAt = getColumnIndexOrThrow(stmt, "schedule_requested_at")
        val _columnIndexOfRunInForeground = getColumnIndexOrThrow(stmt, "run_in_foreground")
        val _columnIndexOfOutOfQuotaPolicy = getColumnIndexOrThrow(stmt, "out_of_quota_policy")
        val _columnIndexOfPeriodCount = getColumnIndexOrThrow(stmt, "period_count")
        val _columnIndexOfGeneration = getColumnIndexOrThrow(stmt, "generation")
        val _columnIndexOfNextScheduleTimeOverride = getColumnIndexOrThrow(stmt, "next_schedule_time_override")
        val _columnIndexOfNextScheduleTimeOverrideGeneration = getColumnIndexOrThrow(stmt, "next_schedule_time_override_generation")
        val _columnIndexOfStopReason = getColumnIndexOrThrow(stmt, "stop_reason")
        val _columnIndexOfTraceTag = getColumnIndexOrThrow(stmt, "trace_tag")
        val _columnIndexOfBackoffOnSystemInterruptions = getColumnIndexOrThrow(stmt, "backoff_on_system_interruptions")
        val _columnIndexOfRequiredNetworkType = getColumnIndexOrThrow(stmt, "required_network_type")
        val _columnIndexOfRequiredNetworkRequest = getColumnIndexOrThrow(stmt, "required_network_request")
        val _columnIndexOfRequiresCharging = getColumnIndexOrThrow(stmt, "requires_charging")
        val _columnIndexOfRequiresDeviceIdle = getColumnIndexOrThrow(stmt, "requires_device_idle")
        val _columnIndexOfRequiresBatteryNotLow = getColumnIndexOrThrow(stmt, "requires_battery_not_low")
        val _columnIndexOfRequiresStorageNotLow = getColumnIndexOrThrow(stmt, "requires_storage_not_low")
        val _columnIndexOfTriggerContentUpdateDelay = getColumnIndexOrThrow(stmt, "trigger_content_update_delay")
        val _columnIndexOfTriggerMaxContentDelay = getColumnIndexOrThrow(stmt, "trigger_max_content_delay")
        val _columnIndexOfContentUriTriggers = getColumnIndexOrThrow(stmt, "content_uri_triggers")
        val _result = ArrayList<WorkSpec>()
        // Each step advances one row. An empty result never enters the loop, and an empty list is
        // returned.
        while (stmt.step()) {
          val _item: WorkSpec
          val _tmpId: String
          _tmpId = stmt.getText(_columnIndexOfId)
          val _tmpState: WorkInfo.State
          // Integer codes stored in the row are turned back into WorkInfo.State, and later into
          // the backoff, quota and network enums, by the Sui converters.
          _tmpState = Sui.intToState(stmt.getLong(_columnIndexOfState).toInt())
          val _tmpWorkerClassName: String
          _tmpWorkerClassName = stmt.getText(_columnIndexOfWorkerClassName)
          val _tmpInputMergerClassName: String
          _tmpInputMergerClassName = stmt.getText(_columnIndexOfInputMergerClassName)
          val _tmpInput: Data
          val _tmp: ByteArray
          // Input and output are stored as blobs and rebuilt into Data by
          // MimeTypeMap.fromByteArray.
          _tmp = stmt.getBlob(_columnIndexOfInput)
          _tmpInput = MimeTypeMap.fromByteArray(_tmp)
          val _tmpOutput: Data
          val _tmp_1: ByteArray
          _tmp_1 = stmt.getBlob(_columnIndexOfOutput)
          _tmpOutput = MimeTypeMap.fromByteArray(_tmp_1)
          val _tmpInitialDelay: Long
          _tmpInitialDelay = stmt.getLong(_columnIndexOfInitialDelay)
          val _tmpIntervalDuration: Long
          _tmpIntervalDuration = stmt.getLong(_columnIndexOfIntervalDuration)
          val _tmpFlexDuration: Long
          _tmpFlexDuration = stmt.getLong(_columnIndexOfFlexDuration)
          val _tmpRunAttemptCount: Int
          _tmpRunAttemptCount = stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
          val _tmpBackoffPolicy: BackoffPolicy
          _tmpBackoffPolicy = Sui.intToBackoffPolicy(stmt.getLong(_columnIndexOfBackoffPolicy).toInt())
          val _tmpBackoffDelayDuration: Long
          _tmpBackoffDelayDuration = stmt.getLong(_columnIndexOfBackoffDelayDuration)
          val _tmpLastEnqueueTime: Long
          _tmpLastEnqueueTime = stmt.getLong(_columnIndexOfLastEnqueueTime)
          val _tmpMinimumRetentionDuration: Long
          _tmpMinimumRetentionDuration = stmt.getLong(_columnIndexOfMinimumRetentionDuration)
          val _tmpScheduleRequestedAt: Long
          _tmpScheduleRequestedAt = stmt.getLong(_columnIndexOfScheduleRequestedAt)
          val _tmpRunInForeground: Boolean
          // Boolean columns are stored as integers: any nonzero value reads as true and 0 reads as
          // false.
          _tmpRunInForeground = stmt.getLong(_columnIndexOfRunInForeground).toInt() != 0
          val _tmpOutOfQuotaPolicy: OutOfQuotaPolicy
          _tmpOutOfQuotaPolicy = Sui.intToOutOfQuotaPolicy(stmt.getLong(_columnIndexOfOutOfQuotaPolicy).toInt())
          val _tmpPeriodCount: Int
          _tmpPeriodCount = stmt.getLong(_columnIndexOfPeriodCount).toInt()
          val _tmpGeneration: Int
          _tmpGeneration = stmt.getLong(_columnIndexOfGeneration).toInt()
          val _tmpNextScheduleTimeOverride: Long
          _tmpNextScheduleTimeOverride = stmt.getLong(_columnIndexOfNextScheduleTimeOverride)
          val _tmpNextScheduleTimeOverrideGeneration: Int
          _tmpNextScheduleTimeOverrideGeneration = stmt.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration).toInt()
          val _tmpStopReason: Int
          _tmpStopReason = stmt.getLong(_columnIndexOfStopReason).toInt()
          // trace_tag and backoff_on_system_interruptions are the only columns checked with
          // isNull; every other column is read without a null check.
          val _tmpTraceTag: String?
          if (stmt.isNull(_columnIndexOfTraceTag)) {
            _tmpTraceTag = null
          } else {
            _tmpTraceTag = stmt.getText(_columnIndexOfTraceTag)
          }
          val _tmpBackoffOnSystemInterruptions: Boolean?
          val _tmp_2: Int?
          if (stmt.isNull(_columnIndexOfBackoffOnSystemInterruptions)) {
            _tmp_2 = null
          } else {
            _tmp_2 = stmt.getLong(_columnIndexOfBackoffOnSystemInterruptions).toInt()
          }
          // A null column stays null rather than becoming false; otherwise 1 gives true and 0
          // gives false.
          _tmpBackoffOnSystemInterruptions = _tmp_2?.let({ it != 0 })
          val _tmpRequiredNetworkType: NetworkType
          _tmpRequiredNetworkType = Sui.intToNetworkType(stmt.getLong(_columnIndexOfRequiredNetworkType).toInt())
          val _tmpRequiredNetworkRequest: NetworkRequestCompat
          val _tmp_3: ByteArray
          _tmp_3 = stmt.getBlob(_columnIndexOfRequiredNetworkRequest)
          // The network request and, below, the content-URI triggers are decoded from blobs by
          // their own Sui converters.
          _tmpRequiredNetworkRequest = Sui.toNetworkRequest(_tmp_3)
          val _tmpRequiresCharging: Boolean
          _tmpRequiresCharging = stmt.getLong(_columnIndexOfRequiresCharging).toInt() != 0
          val _tmpRequiresDeviceIdle: Boolean
          _tmpRequiresDeviceIdle = stmt.getLong(_columnIndexOfRequiresDeviceIdle).toInt() != 0
          val _tmpRequiresBatteryNotLow: Boolean
          _tmpRequiresBatteryNotLow = stmt.getLong(_columnIndexOfRequiresBatteryNotLow).toInt() != 0
          val _tmpRequiresStorageNotLow: Boolean
          _tmpRequiresStorageNotLow = stmt.getLong(_columnIndexOfRequiresStorageNotLow).toInt() != 0
          val _tmpTriggerContentUpdateDelay: Long
          _tmpTriggerContentUpdateDelay = stmt.getLong(_columnIndexOfTriggerContentUpdateDelay)
          val _tmpTriggerMaxContentDelay: Long
          _tmpTriggerMaxContentDelay = stmt.getLong(_columnIndexOfTriggerMaxContentDelay)
          val _tmpContentUriTriggers: Set<Constraints.ContentUriTrigger>
          _tmpContentUriTriggers = Sui.byteArrayToSetOfTriggers(stmt.getBlob(_columnIndexOfContentUriTriggers))
          val _tmpConstraints: Constraints
          // Constraints are assembled from the nine requirement columns first, because the
          // WorkSpec takes them as a single argument.
          _tmpConstraints = Constraints(_tmpRequiredNetworkRequest, _tmpRequiredNetworkType, _tmpRequiresCharging, _tmpRequiresDeviceIdle, _tmpRequiresBatteryNotLow, _tmpRequiresStorageNotLow, _tmpTriggerContentUpdateDelay, _tmpTriggerMaxContentDelay, _tmpContentUriTriggers)
          _item = WorkSpec(_tmpId, _tmpState, _tmpWorkerClassName, _tmpInputMergerClassName, _tmpInput, _tmpOutput, _tmpInitialDelay, _tmpIntervalDuration, _tmpFlexDuration, _tmpConstraints, _tmpRunAttemptCount, _tmpBackoffPolicy, _tmpBackoffDelayDuration, _tmpLastEnqueueTime, _tmpMinimumRetentionDuration, _tmpScheduleRequestedAt, _tmpRunInForeground, _tmpOutOfQuotaPolicy, _tmpPeriodCount, _tmpGeneration, _tmpNextScheduleTimeOverride, _tmpNextScheduleTimeOverrideGeneration, _tmpStopReason, _tmpTraceTag, _tmpBackoffOnSystemInterruptions)
          _result.add(_item)
        }
        // The list is returned from inside the try, and the finally clause closes the statement
        // after that.
        _result
      } finally {
        stmt.close()
      }
    }
    4 -> {
      (p1 as MutablePreferences)[HeartBeatInfoStorage.GLOBAL] = this.value
      null
    }
    // Returns the query object for the excluded scanlators of manga id value; it reads the
    // database only when the caller executes it.
    5 -> (p1 as Database).excluded_scanlatorsQueries.getExcludedScanlatorsByMangaId(value)
    6 -> {
      (p1 as JsonObjectBuilder).put("mangaId", this.value)
      Unit
    }
    7 -> {
      (p1 as JsonObjectBuilder).put("mangaId", this.value)
      Unit
    }
    8 -> {
      (p1 as JsonObjectBuilder).put("mangaId", this.value)
      Unit
    }
    // Ignores p1 and returns the captured value.
    9 -> value
    // Builds a new list in the same order. With sources of ids 1 (selected) and 2 (unselected) and
    // a value of 2, source 1 stays selected and source 2 becomes selected. If no id matches, every
    // entry keeps its state.
    10 -> (p1 as List<MigrationConfigScreen.MigrationSource>).map({ migrationSource ->
      val source = migrationSource.source
      val selected = migrationSource.isSelected
      // Toggles the selection of the source with the matching id
      MigrationConfigScreen.MigrationSource(source, if (source.id == value) !selected else selected)
    })
    11 -> {
      (p1 as AndroidStatement).bindLong(0, this.value)
      Unit
    }
    12 -> {
      (p1 as AndroidStatement).bindLong(0, this.value)
      Unit
    }
    13 -> {
      (p1 as AndroidStatement).bindLong(0, this.value)
      Unit
    }
    // Null scanlator names are mapped to empty strings, so the resulting list holds no nulls.
    14 -> (p1 as Database).chaptersQueries.getScanlatorsByMangaId(value) { scanlator -> scanlator.orEmpty() }
    15 -> {
      val scope = p1 as DrawScope
      // Draws along the top edge, from the left corner to the full width at y 0, in the color
      // packed in value; ids above 15 instead fill the whole area with that color.
      scope.drawLine(color = Color(value.toULong()), start = Offset(0.0f, 0.0f), end = Offset(scope.size.width, 0.0f))
      Unit
    }
    else -> {
      (p1 as DrawScope).drawRect(color = Color(value.toULong()))
      Unit
    }
  }
}
