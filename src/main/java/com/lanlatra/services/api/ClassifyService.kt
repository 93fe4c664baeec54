package com.lanlatra.services.api

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The classify module's service, looked up by the store's classify pager; no module of this part of
 * the app provides it, so the lookup finds none.
 */
interface ClassifyService : IProvider
