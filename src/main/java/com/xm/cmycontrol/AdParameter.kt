/*
 * Carries one string parameter for each of eight ad platforms, csjAdParameter through
 * owAdParameter. They are either passed straight to the primary constructor or collected by the
 * nested Builder. The usual path is AdParameter.build { ... }: the lambda runs against a fresh
 * Builder, whose set methods store only non-empty values. build() then copies every Builder field
 * into a new AdParameter through the secondary constructor. Any field never set, or set only with
 * an empty string, keeps the Builder default "1".
 */
package com.xm.cmycontrol

import android.text.TextUtils
import com.xm.smallprograminterface.Log

/**
 * 该类封装 APP 投放的平台所需的参数
 *
 * @params csjAdParameter : 穿山甲投放参数
 *          gdtAdParameter : 广点通投放参数
 *          mtgAdParameter: MTG 投放参数
 */
class AdParameter(var csjAdParameter:String,var gdtAdParameter:String,
                                      var mtgAdParameter:String,var ksAdParameter:String,
                                      var smAdParameter:String,var vivoAdParameter:String,
                                      var oppoAdParameter:String,var owAdParameter:String
) {

    /**
     * Copies the Builder fields in the primary constructor's order, so vivo comes before oppo here
     * even though their set methods are declared the other way round.
     */
    constructor(builder: Builder) : this(
        builder.csjAdParameter, builder.gdtAdParameter, builder.mtgAdParameter
    , builder.ksAdParameter, builder.smAdParameter, builder.vivoAdParameter
    , builder.oppoAdParameter, builder.owAdParameter)

    companion object{

        // Example: build { setGDTAdParameter("x") } gives gdtAdParameter "x" and "1" for the other
        // seven; @JvmStatic lets Java call AdParameter.build without going through Companion.
        @JvmStatic
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

    }

    class Builder{
        /**
         * Property setters are private, so outside code changes these only through the set methods
         * below.
         */
        var csjAdParameter:String = "1"
            private set
        var gdtAdParameter:String = "1"
            private set
        var mtgAdParameter:String = "1"
            private set
        var ksAdParameter:String = "1"
            private set
        var smAdParameter:String = "1"
            private set
        var vivoAdParameter:String = "1"
        private set
        var oppoAdParameter:String = "1"
            private set
        var owAdParameter: String = "1"
            private set

        /**
         * 穿山甲
         */
        fun setCSJAdParameter( value: String):Builder{
            // An empty value is logged and dropped and the earlier value stays, so
            // setCSJAdParameter("") after setCSJAdParameter("a") still yields "a".
            if(TextUtils.isEmpty( value) )
                Log.e("CMY","csj ad parameter does not conform to the format")
            else
                csjAdParameter = value
            // Returns this whether or not the value was accepted, so a chained call goes on after
            // a rejected value.
            return this
        }

        /**
         * 广点通
         */
        fun setGDTAdParameter( value: String):Builder{
            if(TextUtils.isEmpty( value) )
                Log.e("CMY","gdt ad parameter does not conform to the format")
            else
                gdtAdParameter = value
            return this
        }

        /**
         * MTG 平台参数
         */
        fun setMTGAdParameter( value: String):Builder{
            if(TextUtils.isEmpty( value) )
                Log.e("CMY","mtg ad parameter does not conform to the format")
            else
                mtgAdParameter = value
            return this
        }

        /**
         * 快手
         */
        fun setKSAdParameter(value: String):Builder{
            if(TextUtils.isEmpty( value ))
                Log.e("CMY","ks ad parameter does not conform to the format")
            else
                ksAdParameter = value

            return this
        }

        /**
         * 神马
         */
        fun setSMAdParameter(value: String):Builder{
            if(TextUtils.isEmpty( value ))
                Log.e("CMY","sm ad parameter does not conform to the format")
            else
                smAdParameter = value

            return this
        }

        /**
         * OPPO 平台参数
         */
        fun setOPPOAdParameter( value: String) : Builder{
            if(TextUtils.isEmpty( value ))
                Log.e("CMY","oppo ad parameter does not conform to the format")
            else
                oppoAdParameter = value

            return this
        }

        /**
         * VIVO平台参数
         */
        fun setVIVOAdParameter(value: String ) : Builder {
            if(TextUtils.isEmpty( value ))
                Log.e("CMY","vivo ad parameter does not conform to the format")
            else
                vivoAdParameter = value
            return this
        }

        /**
         * ONEWAY 平台参数
         */
        fun setOWAdParameter(value: String) : Builder{
            if(TextUtils.isEmpty( value ))
                Log.e("CMY","oneway ad parameter does not conform to the format")
            else
                owAdParameter = value

            return this
        }

        /**
         * Each call makes a new AdParameter; later set calls on this Builder reassign its own
         * fields and do not alter an AdParameter already built.
         */
        fun build(): AdParameter = AdParameter(this)

    }
}
