/*
 * Completed-novel list that takes its gender from the reading preference instead of arguments, and
 * reloads whenever that preference changes. The status layout wraps only the recycler view.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.view.View
import com.lanlatra.basic.global.observe
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.ReadingPref

/**
 * @see BookFinalFragment
 */
@BindPresenter(NovelPresenter::class)
class BookFinalFragment2 : BookFinalFragment(R.layout.fragment_book_final2) {

    /**
     * -1 means no preference has been observed yet.
     */
    private var readingGender: Int = -1

    override fun getContentView(): View {
        return recyclerView
    }

    override val gender: Int
        get() = prefGender

    // Falls back to the stored reading preference until one has been observed
    val prefGender: Int
        get() {
            var value = readingGender
            // With no observed value and no stored ReadingPref, the gender falls back to 1.
            if (value == -1) {
                value = ObserverRegistry.getInstance().get(ReadingPref::class.java)
                    ?.gender
                    ?: 1
            }
            return value
        }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Registered after the first reload in super; each notification stores the gender, null
        // giving 1, and loads again.
        observe(ReadingPref::class.java, { t, sticky ->
            readingGender = t?.gender ?: 1
            reload()
        }, false)
    }
}
