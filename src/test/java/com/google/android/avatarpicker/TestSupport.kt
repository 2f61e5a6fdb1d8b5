package com.google.android.avatarpicker

import androidx.core.content.FileProvider
import org.junit.rules.TestRule
import org.junit.runners.model.Statement

/**
 * FileProvider keeps its paths in a static cache, while Robolectric gives every test a new data
 * folder: this rule clears that cache before the test and its other rules start.
 */
val clearFileProviderCache = TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>)
                .clear()
            base.evaluate()
        }
    }
}
