/*
 * Shows a comic picker taken from ServiceLocator and closes itself once picking ends, fading in on
 * open and out on close. The picker gets CircleComicAdder, which posts each picked comic on RxBus
 * as "add_circle_comic".
 */
package cn.a.comic

import android.os.Bundle
import com.lanlatra.basic.service.ServiceLocator
import app.core.feature.circle.CircleComicSelector
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules_index.R

class CircleTransparentActivity : BaseActivity() {

    override fun detachViewAssistant() {
        // If no CircleComicSelector is registered, no picker opens and finish is never called
        // here.
        ServiceLocator.getService(CircleComicSelector::class.java)?.selectComic(getContext(),CircleComicAdder){ finish() }
    }

    override fun callSuperOnCreate(savedInstanceState: Bundle?) {
        super.callSuperOnCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in,0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }

}
