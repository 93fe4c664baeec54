/*
 * Supplies three service objects that ARouter finds by interface: fragment factories for the comic
 * store, the side-menu fragment for the classify screen, and theme tags from the server. Each one
 * has an empty init, so it needs no setup before use. The fragment methods only build fragments;
 * adding them to a screen is left to the caller.
 */
package cn.a.comic.api

import android.content.Context
import androidx.fragment.app.Fragment
import app.common.feature.service.ComicFragmentService
import app.common.service.menu.MenuService
import com.alibaba.android.arouter.facade.template.IProvider
import com.app.theme.api.ThemeService
import com.lanlatra.novel.modules.bookstore.ui.fragment.ComicListFragment
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.ComicStoreClassifyFragment
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.ComicStoreMenuTagFragment
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes.ComicThemeFragment2
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes.ComicUpdateFragment
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.repository.ApiModel

/** The comic store's page factories (registered in ARouter$$Providers$$app). */
class ComicFragmentProvider : IProvider, ComicFragmentService {

    override fun init(context: Context?) {
    }

    override fun createClassifyFragment(readingMode: Int, type: Int): Fragment? =
        ComicStoreClassifyFragment.newInstance(readingMode, type)

    /**
     * When isNew is set, a ComicListFragment is built by hand with the index, the reading mode
     * (stored as "gender") and a true "is_new_novel" flag. Otherwise the update fragment is
     * created, and it takes the reading mode first and the index second.
     */
    override fun createStoreFragment(index: Int, isNew: Boolean, readingMode: Int): Fragment? =
        if (isNew) {
            ComicListFragment().apply {
                arguments = android.os.Bundle().apply {
                    putInt("index", index)
                    putInt("gender", readingMode)
                    putBoolean("is_new_novel", true)
                }
            }
        } else {
            ComicUpdateFragment.newInstance(readingMode, index)
        }

    override fun createTagFragment(readingMode: Int, tagId: Int): Fragment? =
        ComicThemeFragment2.newInstance(readingMode, tagId)
}

/** The classify screen's side menu: the tag menu (registered in ARouter$$Providers$$app). */
class ComicMenuProvider : IProvider, MenuService {

    override fun init(context: Context?) {
    }

    override fun createMenuFragment(): Fragment? = ComicStoreMenuTagFragment.newInstance()
}

/** The comic themes from the server (comic/heat_tags), answered on the main thread. */
class ComicThemeProvider : IProvider, ThemeService {

    override fun init(context: Context?) {
    }

    /**
     * The subscription is not kept, so it cannot be cancelled from here. The callback gets the
     * data only when the envelope reports success. It gets null both when the server refuses the
     * call and when the request errors, so callers cannot tell those two cases apart.
     */
    override fun getHeatTags(type: Int, callback: (List<IndexBookStoreHeatTag>?) -> Unit) {
        ApiModel.api.comicHeatTags(type).subscribe({ response ->
            callback(if (response.isSuccess) response.data else null)
        }, {
            callback(null)
        })
    }
}
