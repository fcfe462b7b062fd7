/*
 * Converts source objects into display objects through converters registered per pair of target
 * class and source class. setupBeanConverter fills a two-level map, and each convert overload
 * looks up a converter there and reports through a ConvertResult callback. The callback gets
 * onNull for null or empty input or when no converter matches, and onResult otherwise. The int
 * type is passed to the converter unchanged, and the overloads without it pass 0.
 */
package com.ixlaren.memobile.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UIBeanConverter {


    /**
     * convert from originbean to convertbean
     */
    public static interface BeanConverter<ConvertBean, OriginalBean> {
        ConvertBean convert(OriginalBean originBean, int type);
    }

    public static interface ConvertResult<ConvertBean> {
        void onResult(ConvertBean convertbean);

        void onNull();
    }

    /**
     * The outer key is the target class and the inner key is the exact source class.
     */
    private final Map<Class<?>, Map<Class<?>, BeanConverter<?, ?>>> mConvertMap = new HashMap<Class<?>, Map<Class<?>, BeanConverter<?, ?>>>();

    public UIBeanConverter() {
    }

    /**
     * case: one convertbean and one originbean ,one convert method ;only one
     * BeanConverter be setuped
     */
    public <ConvertBean, OriginalBean > void setupBeanConverter(Class<ConvertBean> convertBeanClz,
                    Class<OriginalBean> originalBeanClz,
                    BeanConverter<ConvertBean, OriginalBean> beanConverter) {

        // Creates the inner map on the first registration for a target class; registering the same
        // pair again replaces the earlier converter.
        Map<Class<?>, BeanConverter<?, ?>> convertmap = mConvertMap.get(convertBeanClz);
        if (convertmap == null) {
            convertmap = new HashMap<Class<?>, BeanConverter<?, ?>>();
            mConvertMap.put(convertBeanClz, convertmap);
        }
        convertmap.put(originalBeanClz, beanConverter);

    }

    /**
     * case :one convertbean and one originbean, one converMethod
     */
    public <ConvertBean, OriginalBean> void convert(
                    Class<? super ConvertBean> convertBeanClz,
                    List<OriginalBean> originalBeanList, ConvertResult<List<ConvertBean>> convertResult) {
        if (checkListNullOrEmpty(originalBeanList)) {
            convertResult.onNull();
            return;
        }
        // Delegates with type 0; the delegate repeats the empty check harmlessly.
        convert(convertBeanClz, originalBeanList, 0, convertResult);
    }

    public <ConvertBean, OriginalBean> void convert(
                    Class<? super ConvertBean> convertBeanClz,
                    List<OriginalBean> originalBeanList, int type, ConvertResult<List<ConvertBean>> convertResult) {
        if (checkListNullOrEmpty(originalBeanList)) {
            convertResult.onNull();
            return;
        }

        // The converter is chosen from the runtime class of the first element only; every element,
        // whatever its class, is then passed to that same converter.
        BeanConverter<? super ConvertBean, OriginalBean> beanConverter = getBeanConverter(convertBeanClz,
                        originalBeanList.get(0));
        if (beanConverter == null) {
            convertResult.onNull();
            return;
        }

        List<ConvertBean> convertBeanList = new ArrayList<ConvertBean>();

        // Keeps input order, so result index i comes from input index i; a null returned by the
        // converter is added as it is.
        for (OriginalBean originBean : originalBeanList) {
            ConvertBean convertBean = (ConvertBean) beanConverter.convert(originBean, type);
            convertBeanList.add(convertBean);
        }
        convertResult.onResult(convertBeanList);
    }

    private boolean checkListNullOrEmpty(List<?> originalBeanList) {
        return originalBeanList == null || originalBeanList.isEmpty();
    }

    /**
     * case :one convertbean and one originbean, one converMethod
     */
    public <ConvertBean, OriginalBean> void convert(
                    Class<? super ConvertBean> convertBeanClz,
                    OriginalBean originalBean, ConvertResult<ConvertBean> convertResult) {
        if (originalBean == null) {
            convertResult.onNull();
            return;
        }
        // Delegates with type 0.
        convert(convertBeanClz, originalBean, 0, convertResult);
    }

    public <ConvertBean, OriginalBean > void convert(
                    Class<? super ConvertBean> convertBeanClz,
                    OriginalBean originalBean, int type,
                    ConvertResult<ConvertBean> convertResult) {
        if (originalBean == null) {
            convertResult.onNull();
            return;
        }
        BeanConverter<? super ConvertBean, OriginalBean> beanConverter = getBeanConverter(convertBeanClz,
                        originalBean);
        if (beanConverter == null) {
            convertResult.onNull();
            return;
        }
        // The given type goes to the converter as is; onResult is called even if the converter
        // returns null.
        ConvertBean convertBean = (ConvertBean) beanConverter.convert(originalBean, type);
        convertResult.onResult(convertBean);
    }

    @SuppressWarnings("unchecked")
    private <ConvertBean, OriginalBean > BeanConverter<ConvertBean, OriginalBean> getBeanConverter(
                    Class<ConvertBean> convertBeanClz, OriginalBean originalBeanList) {

        Map<Class<?>, BeanConverter<?, ?>> convertmap = mConvertMap.get(convertBeanClz);
        if (convertmap == null) {
            return null;
        }
        // The lookup uses getClass() of the object, so a subclass of a registered source class
        // finds nothing and the caller gets onNull.
        return (BeanConverter<ConvertBean, OriginalBean>) convertmap.get(originalBeanList.getClass());
    }

}
