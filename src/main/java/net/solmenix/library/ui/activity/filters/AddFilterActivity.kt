package net.solmenix.library.ui.activity.filters

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.ui.theme.LibraryTheme

/**
 * Экран добавления правила в фильтры.
 * Значение и тип правила берутся из интента, при завершении возвращается RESULT_OK.
 */
class AddFilterActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //сделаем самое необходимое: получим правило и его тип
        // возьмём данные из интента при создании
        val value = intent.getStringExtra(EXTRA_VALUE)
        // -1 marks a missing type extra, leaving type null; value is also null if its extra is
        // absent.
        val typeId = intent.getIntExtra(EXTRA_TYPE, -1)
        val type =
            if (typeId == -1) null
            else {
                FilterRuleType.byNameId(typeId)
            }

        setContent {
            LibraryTheme {
                // Keyed on the activity so the callback keeps one identity across recompositions.
                val onResult =
                    remember(this@AddFilterActivity) {
                        {
                            // The result must be set before finish so the caller receives
                            // RESULT_OK.
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                AddFilterScreen(value, type, onResult)
            }
        }
    }

    companion object {
        const val EXTRA_VALUE = "value"
        const val EXTRA_TYPE = "type"
    }
}
