package common.app.feature.main.index.support

import app.novel.ui.index.home.bookshelf.BookshelfDirs

/** The bookshelf's folders: the same store as [BookshelfDirs]. */
typealias BookshelfDirStore = BookshelfDirs
