package common.app.feature.main.index.support

/** The "new folder" row of the folder list. */
class CreateDirItem(val title: String)
