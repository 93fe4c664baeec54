package app.common.home.widget

import app.novel.ui.title.ColorPagerTitleView

/** The circle tabs' title: a [ColorPagerTitleView]. */
typealias TabTitleView = ColorPagerTitleView
