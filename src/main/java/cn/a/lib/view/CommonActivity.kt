package cn.a.lib.view

import android.content.BroadcastReceiver
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import common.base.lib.app.BaseApp
import common.base.lib.app.LetterReceiver

/**
 * Activity counterpart of [CommonFragment]: receives the app's letters while it lives, and uses
 * [toolbar] (when there is one) as its action bar.
 */
abstract class CommonActivity : AppCompatActivity(), LetterReceiver {

    abstract val toolbar: Toolbar?

    private var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The returned receiver is kept because it is the handle onDestroy needs to unregister.
        receiver = BaseApp.getInstance().letterCenter().register(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This runs in onPostCreate, after the subclass's onCreate has set its layout, so a
        // toolbar taken from it already exists.
        toolbar?.let { setSupportActionBar(it) }
    }

    /**
     * Letters are ignored unless a subclass overrides this.
     */
    override fun onReceiveLetter(type: Int, letter: Bundle) {
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, then cleared so it cannot be
        // unregistered twice.
        receiver?.let { BaseApp.getInstance().letterCenter().unregister(it) }
        receiver = null
        super.onDestroy()
    }
}
