/*
 * Fills CallingActivity's @Autowired fields from the string extras of its launching Intent, each
 * stored under the field's own name. The NamedUser, TypedImageService and List<NamedUser> fields
 * are JSON strings parsed through the JsonService that XRouter navigation returns. voipType,
 * voipMediaType and callId are copied as plain strings. A missing service or a null value is only
 * logged with the field's name and does not stop injection, so later fields are still filled.
 */
package com.ixlaren.memobile.voiplib;

import com.ixlaren.annotations.model.TypeWrapper;
import com.ixlaren.xrouter.launcher.XRouter;
import com.ixlaren.xrouter.service.JsonService;
import com.ixlaren.xrouter.template.XInjector;

public class CallingActivity$$XRouter$$Autowired implements XInjector {
    private JsonService jsonService;

    @Override
    public void inject(Object target) {
        // The service is looked up again on each inject call; when none is found, all five parsed
        // fields are skipped, while the three string fields are still read.
        jsonService = XRouter.get().navigation(JsonService.class);
        // The cast assumes inject only receives a CallingActivity; any other target throws
        // ClassCastException.
        CallingActivity substitute = (CallingActivity) target;
        if (null != jsonService) {
            // The empty anonymous TypeWrapper subclass records NamedUser as its type argument in
            // its class signature, where the type survives erasure and is available at runtime.
            substitute.source = (com.ixlaren.memobile.NamedUser) jsonService.parseObject(substitute.getIntent().getStringExtra("source"), new TypeWrapper<com.ixlaren.memobile.NamedUser>(){}.getType());
        } else {
            android.util.Log.e("XRouter::", "You want automatic inject the field 'source' in class 'CallingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        // Without the service the field keeps its current value, normally null for a new activity,
        // so this second message is logged as well.
        if (null == substitute.source) {
            android.util.Log.e("XRouter::", "The field 'source' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        if (null != jsonService) {
            substitute.target = (com.ixlaren.memobile.NamedUser) jsonService.parseObject(substitute.getIntent().getStringExtra("target"), new TypeWrapper<com.ixlaren.memobile.NamedUser>(){}.getType());
        } else {
            android.util.Log.e("XRouter::", "You want automatic inject the field 'target' in class 'CallingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.target) {
            android.util.Log.e("XRouter::", "The field 'target' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        if (null != jsonService) {
            substitute.self = (com.ixlaren.memobile.NamedUser) jsonService.parseObject(substitute.getIntent().getStringExtra("self"), new TypeWrapper<com.ixlaren.memobile.NamedUser>(){}.getType());
        } else {
            android.util.Log.e("XRouter::", "You want automatic inject the field 'self' in class 'CallingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.self) {
            android.util.Log.e("XRouter::", "The field 'self' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        // These three strings do not need JsonService, so they are read even when the service is
        // missing; an absent extra yields null.
        substitute.voipType = ((String) substitute.getIntent().getStringExtra("voipType"));
        if (null == substitute.voipType) {
            android.util.Log.e("XRouter::", "The field 'voipType' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        substitute.voipMediaType = ((String) substitute.getIntent().getStringExtra("voipMediaType"));
        if (null == substitute.voipMediaType) {
            android.util.Log.e("XRouter::", "The field 'voipMediaType' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        substitute.callId = ((String) substitute.getIntent().getStringExtra("callId"));
        if (null == substitute.callId) {
            android.util.Log.e("XRouter::", "The field 'callId' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        if (null != jsonService) {
            substitute.typedImageService = (com.ixlaren.memobile.image.TypedImageService) jsonService.parseObject(substitute.getIntent().getStringExtra("typedImageService"), new TypeWrapper<com.ixlaren.memobile.image.TypedImageService>(){}.getType());
        } else {
            android.util.Log.e("XRouter::", "You want automatic inject the field 'typedImageService' in class 'CallingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.typedImageService) {
            android.util.Log.e("XRouter::", "The field 'typedImageService' is null, in class '" + CallingActivity.class.getName() + "!");
        }

        if (null != jsonService) {
            // The TypeWrapper carries the whole List<NamedUser> type, including the element type;
            // the cast to the generic List is unchecked and is not verified at runtime.
            substitute.participants = (java.util.List<com.ixlaren.memobile.NamedUser>) jsonService.parseObject(substitute.getIntent().getStringExtra("participants"), new TypeWrapper<java.util.List<com.ixlaren.memobile.NamedUser>>(){}.getType());
        } else {
            android.util.Log.e("XRouter::", "You want automatic inject the field 'participants' in class 'CallingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.participants) {
            android.util.Log.e("XRouter::", "The field 'participants' is null, in class '" + CallingActivity.class.getName() + "!");
        }
    }
}
