/*
 * Supplies two shared composable lambdas for the manga migration config screen: a localized
 * continue label and a forward-arrow icon. Each skips its work when the composer reports that
 * nothing changed.
 */
package priverix.feature.migration

import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.tracing.Trace
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.LocalizeKt

// Shared composable lambdas used by the migration config screen.
object `ComposableSingletons$MigrateMangaConfigScreenKt` {

    /**
     * Created once as a static field, so every caller gets the same lambda instance.
     */
    @JvmField
    val continueButton: ComposableLambdaImpl =
        ComposableLambdaImpl(false, 1415263629) { composer: ComposerImpl, changed: Int ->
            // Skip recomposition when nothing changed and the composer allows it.
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The text comes from stringResource with the current composer, so it follows the
                // active locale.
                TextKt.Text__4IGK_g(
                    LocalizeKt.stringResource(MR.strings.migrationConfigScreen_continueButtonText, composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 0, 0, 131070,
                )
            }
        }

    @JvmField
    val arrowForward: ComposableLambdaImpl =
        ComposableLambdaImpl(false, -280759730) { composer: ComposerImpl, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                // Same rule as the continue label: the low two changed bits equal 2 and the
                // composer is skipping.
                composer.skipToGroupEnd()
            } else {
                // The content description is null, so the arrow adds no spoken label of its own.
                IconKt.Icon_ww6aTOc(Trace.getArrowForward(), null, null, 0L, composer, 48, 12)
            }
        }
}
