/*
 * Inflates a JSON template into a component tree on the main thread, binds extra data to it, and
 * reports the result to two optional callbacks. renderAsync checks the calling thread: on the main
 * looper it renders inline, and otherwise it posts the same work to the main handler. After a
 * successful inflate, the renderer registers itself as the inflater's event and message listener.
 * Engine messages of type 1 then go to the RenderListener, and touches go to the touch listener.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.render;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.callback.RenderResultListener;
import com.bytedance.sdk.openadsdk.core.ThreadHelper;
import com.bytedance.sdk.openadsdk.core.ugeno.listener.UgenoRenderCallback;

import ugeno.engine.lib.core.component.Component;
import ugeno.engine.lib.core.node.model.NodeEvent;
import ugeno.engine.lib.core.render.DispatchMessage;
import ugeno.engine.lib.core.render.EventListener;
import ugeno.engine.lib.core.render.MessageListener;
import ugeno.engine.lib.core.render.TemplateInflater;

import org.json.JSONObject;

public class UgenoRenderer implements EventListener, MessageListener {
    public Context context;
    public String templateId;
    public int templateType;
    public RenderResultListener renderCallback;
    /**
     * Reassigned on every render, including to null when inflate fails, so a failed render drops
     * any earlier tree.
     */
    public Component<View> renderedView;
    public RenderListener listener;
    public EventListener touchListener;

    public interface RenderListener {
        void onRender(DispatchMessage renderData);
    }

    public UgenoRenderer(Context context, RenderResultListener callback,
                         String templateId, int templateType) {
        this.context = context;
        this.renderCallback = callback;
        this.templateId = templateId;
        this.templateType = templateType;
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    public void setTouchListener(EventListener listener) {
        this.touchListener = listener;
    }

    /**
     * On the main thread the callbacks fire before this method returns; from any other thread they
     * fire later, once the posted task runs.
     */
    public void renderAsync(final JSONObject templateData, final JSONObject extraData, final UgenoRenderCallback callback) {
        final UgenoRenderer self = this;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            render(templateData, extraData, callback);
        } else {
            ThreadHelper.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatchRender(self, templateData, extraData, callback);
                }
            });
        }
    }

    private void render(JSONObject templateData, JSONObject extraData, UgenoRenderCallback callback) {
        TemplateInflater layoutManager = new TemplateInflater(context);
        renderedView = layoutManager.inflate(templateData);
        // On failure, bindData is skipped and no listeners are registered; both callbacks get code
        // -1, the result callback with a message and the per-call callback with an empty string.
        if (renderedView == null) {
            if (renderCallback != null) {
                renderCallback.onFail(-1, "ugeno render fail");
            }
            if (callback != null) {
                callback.onFail(-1, "");
            }
            return;
        }
        // Registration happens before bindData, so any message the inflater dispatches while
        // binding already reaches onMessage.
        layoutManager.setEventListener(this);
        layoutManager.setMessageListener(this);
        layoutManager.bindData(extraData);

        if (renderCallback != null) {
            renderCallback.onSuccess(0L);
        }

        if (callback != null) {
            callback.onSuccess(renderedView);
        }
    }

    public static void dispatchRender(UgenoRenderer renderer, JSONObject templateData, JSONObject extraData, UgenoRenderCallback callback) {
        renderer.render(templateData, extraData, callback);
    }

    @Override
    public void onMessage(DispatchMessage elementDispatchMessage, MessageListener.Element elementType, MessageListener.Payload message) {
        // Null messages and every type other than 1 are dropped without notice.
        if (elementDispatchMessage == null)
            return;
        if (elementDispatchMessage.getType() == 1) {  //通知渲染到位
            if (listener != null) {
                listener.onRender(elementDispatchMessage);
            }
        }
    }

    @Override
    public void onEvent(Component component, String nodeType, NodeEvent subComponent) {
    }

    @Override
    public void onTouch(Component component, MotionEvent ev) {
        // Touches are dropped when no touch listener has been set.
        if (touchListener != null) {
            touchListener.onTouch(component, ev);
        }
    }
}
