/*
 * Fills the seven call fields of a ReceivingActivity from its launching intent. It fetches a
 * JsonService once per call, then reads each field in a fixed order: the four object fields are
 * parsed from JSON string extras, and the three plain strings are copied directly. A missing
 * service or a null result is only logged, so injection never fails hard and the activity must
 * cope with any field being null.
 */
package com.ixlaren.memobile.voiplib;

import android.util.Log;

import com.ixlaren.annotations.model.TypeWrapper;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.xrouter.launcher.XRouter;
import com.ixlaren.xrouter.service.JsonService;
import com.ixlaren.xrouter.template.XInjector;

import java.util.List;

public class ReceivingActivity$$XRouter$$Autowired implements XInjector {
    /**
     * Looked up again on every inject call, so it reflects whatever JsonService is registered at
     * that moment.
     */
    private JsonService jsonService;

    @Override
    public void inject(Object target) {
        // The result may be null, so each object field below checks it before parsing; the plain
        // string fields do not need it.
        jsonService = XRouter.get().navigation(JsonService.class);
        // The target must be a ReceivingActivity, or this cast throws ClassCastException before
        // any field is set.
        ReceivingActivity substitute = (ReceivingActivity) target;
        if (jsonService != null) {
            // The anonymous TypeWrapper subclass keeps the generic type NamedUser at runtime, so
            // the parser is told the full target type. If the extra is absent, getStringExtra
            // returns null and that null is what gets parsed.
            substitute.source = jsonService.parseObject(substitute.getIntent().getStringExtra("source"), new TypeWrapper<NamedUser>() {}.getType());
        } else {
            Log.e("XRouter::", "You want automatic inject the field 'source' in class 'ReceivingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        // Although the field is marked required, a null here is only logged and execution
        // continues to the next field.
        if (null == substitute.source) {
            Log.e("XRouter::", "The field 'source' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        if (jsonService != null) {
            substitute.self = jsonService.parseObject(substitute.getIntent().getStringExtra("self"), new TypeWrapper<NamedUser>() {}.getType());
        } else {
            Log.e("XRouter::", "You want automatic inject the field 'self' in class 'ReceivingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.self) {
            Log.e("XRouter::", "The field 'self' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        if (jsonService != null) {
            substitute.target = jsonService.parseObject(substitute.getIntent().getStringExtra("target"), new TypeWrapper<NamedUser>() {}.getType());
        } else {
            Log.e("XRouter::", "You want automatic inject the field 'target' in class 'ReceivingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.target) {
            Log.e("XRouter::", "The field 'target' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        // Plain strings are copied straight from the extras, so these three fields are filled even
        // when no JsonService exists.
        substitute.voipType = substitute.getIntent().getStringExtra("voipType");
        if (null == substitute.voipType) {
            Log.e("XRouter::", "The field 'voipType' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        substitute.callId = substitute.getIntent().getStringExtra("callId");
        if (null == substitute.callId) {
            Log.e("XRouter::", "The field 'callId' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        substitute.voipMediaType = substitute.getIntent().getStringExtra("voipMediaType");
        if (null == substitute.voipMediaType) {
            Log.e("XRouter::", "The field 'voipMediaType' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        if (jsonService != null) {
            substitute.typedImageService = jsonService.parseObject(substitute.getIntent().getStringExtra("typedImageService"), new TypeWrapper<TypedImageService>() {}.getType());
        } else {
            Log.e("XRouter::", "You want automatic inject the field 'typedImageService' in class 'ReceivingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.typedImageService) {
            Log.e("XRouter::", "The field 'typedImageService' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
        if (jsonService != null) {
            // The wrapper keeps the element type of List<NamedUser>, which a plain Class object
            // could not express, so the parser can build NamedUser elements.
            substitute.participants = jsonService.parseObject(substitute.getIntent().getStringExtra("participants"), new TypeWrapper<List<NamedUser>>() {}.getType());
        } else {
            Log.e("XRouter::", "You want automatic inject the field 'participants' in class 'ReceivingActivity' , then you should implement 'JsonService' to support object auto inject!");
        }
        if (null == substitute.participants) {
            Log.e("XRouter::", "The field 'participants' is null, in class '" + ReceivingActivity.class.getName() + "!");
        }
    }
}
