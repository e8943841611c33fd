/*
 * Dispatches a four-argument call on the classId fixed at construction. Id 0 builds a History from
 * its four values, and id 1 creates a PlatformSelectionBehaviorsImpl. Ids 2 to 11 forward all four
 * arguments to one of the composable lambdas held in the companion object. The two secondary
 * constructors ignore their arguments and only select id 2 or 3. HistoryQueriesLambda10 feeds
 * cursor columns through an instance of this class, so one built with id 0 turns a history query
 * row into a History.
 */
package tachiyomi.data

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.SelectedTextType
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextOverflow
import cafe.adriel.voyager.core.screen.Screen
import com.mikepenz.aboutlibraries.entity.Funding
import com.mikepenz.aboutlibraries.ui.compose.DefaultLibraryColors
import com.mikepenz.aboutlibraries.ui.compose.DefaultLibraryDimensions
import com.mikepenz.aboutlibraries.ui.compose.DefaultLibraryPadding
import com.mikepenz.aboutlibraries.ui.compose.DefaultLibraryShapes
import com.mikepenz.aboutlibraries.ui.compose.DefaultLibraryTextStyles
import com.mikepenz.markdown.compose.components.MarkdownComponentModel
import com.mikepenz.markdown.compose.elements.MarkdownText
import eu.kanade.presentation.browse.components.SourceIcon
import eu.kanade.presentation.manga.components.DISALLOWED_MARKDOWN_TYPES
import org.intellij.markdown.MarkdownElementType
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.collections.immutable.PersistentMap
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.source.model.Source
import tachiyomi.presentation.core.components.WheelPickerDefaults
import tachiyomi.presentation.core.components.material.padding

/**
 * classId picks the branch in invoke, and any value outside 0 to 11 falls through to the string
 * wheel item.
 */
class HistoryQueriesLambda1(
  private val classId: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {

  /**
   * The styles, colors and typography are not stored; passing them only selects id 2, so invoke
   * runs descriptionContent.
   */
  constructor(
    styles: DefaultLibraryTextStyles,
    colors: DefaultLibraryColors,
    typography: Typography,
  ) : this(2)

  /**
   * None of the five arguments is kept; this form only selects id 3, so invoke runs
   * fundingContent.
   */
  constructor(
    styles: DefaultLibraryTextStyles,
    colors: DefaultLibraryColors,
    padding: DefaultLibraryPadding,
    dimensions: DefaultLibraryDimensions,
    shapes: DefaultLibraryShapes,
  ) : this(3)

  /**
   * Each argument is cast to the type its branch expects, so passing the wrong types for the
   * chosen id throws a ClassCastException at call time, not when the instance is built.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? = when (classId) {
    // The values come in SELECT order (id, chapter id, last read, time read), and only the third
    // may be null.
    0 -> History(p1 as Long, p2 as Long, p3 as Date?, p4 as Long)
    1 -> PlatformSelectionBehaviorsImpl(p1 as CoroutineContext, p2 as Context, p3 as SelectedTextType, p4 as LocaleList?)
    2 -> descriptionContent.invokeComposable(p1, p2, p3, p4)
    3 -> fundingContent.invokeComposable(p1, p2, p3, p4)
    4 -> emptySourceContent.invokeComposable(p1, p2, p3, p4)
    5 -> sourceIconContent.invokeComposable(p1, p2, p3, p4)
    6 -> mangaTitleContent.invokeComposable(p1, p2, p3, p4)
    7 -> disallowedMarkdownContent.invokeComposable(p1, p2, p3, p4)
    8 -> mapValueText.invokeComposable(p1, p2, p3, p4)
    9 -> screenContent.invokeComposable(p1, p2, p3, p4)
    10 -> monthYearTitle.invokeComposable(p1, p2, p3, p4)
    11 -> numberWheelItem.invokeComposable(p1, p2, p3, p4)
    else -> stringWheelItem.invokeComposable(p1, p2, p3, p4)
  }

  private companion object {
    // A composable lambda with a receiver and one argument compiles to a Function4 that
    // also takes the composer and the change flags.
    @Suppress("UNCHECKED_CAST")
    fun Any.invokeComposable(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? =
        (this as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(p1, p2, p3, p4)

    /**
     * The body is empty, as are the bodies of fundingContent and emptySourceContent, so ids 2, 3
     * and 4 render nothing whatever argument they receive.
     */
    val descriptionContent: @Composable BoxScope.(String) -> Unit = { _ -> }

    val fundingContent: @Composable FlowRowScope.(Funding) -> Unit = { _ -> }

    val emptySourceContent: @Composable RowScope.(Source) -> Unit = { _ -> }

    val sourceIconContent: @Composable RowScope.(Source) -> Unit = { source ->
      SourceIcon(source = source)
    }

    /**
     * The Box takes weight 1f, so the title gets the row width left over by its siblings, and the
     * single line ends in an ellipsis instead of pushing them aside.
     */
    val mangaTitleContent: @Composable RowScope.(Manga) -> Unit = { manga ->
      Box(modifier = Modifier.weight(1f)) {
        Text(
                text = manga.title,
                modifier = Modifier.padding(start = MaterialTheme.padding.medium),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
        )
      }
    }

    val disallowedMarkdownContent: @Composable (MarkdownElementType, MarkdownComponentModel) -> Unit = { type, model ->
      if (type in DISALLOWED_MARKDOWN_TYPES) {
        // Only the node's own span is cut from the full markdown text. For content "a **b** c" and
        // a node at offsets 2 to 7, the text rendered is "**b**". Types outside
        // DISALLOWED_MARKDOWN_TYPES emit nothing.
        MarkdownText(model.content.substring(startIndex = model.node.startOffset, endIndex = model.node.endOffset), style = model.typography.text, )
      }
    }

    /**
     * A key absent from the map yields null, which "%s" formats as the text "null"; any other
     * value is shown through its toString.
     */
    val mapValueText: @Composable (Any?, PersistentMap<Any?, Any?>) -> String = { key, e ->
      String.format("%s", e[key])
    }

    val screenContent: @Composable AnimatedVisibilityScope.(Screen) -> Unit = { screen ->
      screen.Content()
    }

    /**
     * The formatter is rebuilt on each recomposition from the current default locale, so a locale
     * change shows on the next composition. The pattern gives the full month name followed by a
     * four-digit year.
     */
    val monthYearTitle: @Composable AnimatedContentScope.(YearMonth) -> Unit = { monthYear ->
      val formatter = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())
      Text(text = formatter.format(monthYear), style = MaterialTheme.typography.titleLarge, )
    }

    /**
     * Any Number goes through toString, so 5 shows as "5" and 2.5 as "2.5", rendered by the same
     * Item as the string variant.
     */
    val numberWheelItem: @Composable LazyItemScope.(Number) -> Unit = { number ->
      WheelPickerDefaults.Item(number.toString())
    }

    val stringWheelItem: @Composable LazyItemScope.(String) -> Unit = { value ->
      WheelPickerDefaults.Item(value)
    }
  }
}
