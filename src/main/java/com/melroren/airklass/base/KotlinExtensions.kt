/*
 * Top-level Kotlin wrappers that forward straight to Java helper classes; the JvmName annotation
 * makes Java callers see them on KotlinExtensionsKt.
 */
@file:JvmName("KotlinExtensionsKt")

package com.melroren.airklass.base

import android.view.Window
import androidx.viewbinding.ViewBinding
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.NetworkUtil
import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Kotlin forms of the helpers in ExtensionsKt, NetworkRetryKt and ViewBindingHolderFactoryKt. */
fun Disposable.addToComposite(compositeDisposable: CompositeDisposable) =
    ExtensionsKt.addToComposite(this, compositeDisposable)

/**
 * The receiver is nullable and passed on unchanged, so this can be called on a null string.
 */
fun String?.emptyToNull(): String? = ExtensionsKt.emptyToNull(this)

/**
 * Passes the window through; all the work is in ExtensionsKt.
 */
fun enableEdgeToEdge(window: Window) = ExtensionsKt.enableEdgeToEdge(window)

/**
 * The lambda gets the binding as its receiver plus the item and two ints, and is passed as it is
 * to createBindingHolder.
 */
fun <ITEM, VB : ViewBinding> ViewHolderCreateParams.createViewBindingHolder(
    viewBinding: VB,
    onBindViewHolder: VB.(ITEM, Int, Int) -> Unit
): ViewBindingViewHolder<ITEM, VB> =
    ViewBindingHolderFactoryKt.createBindingHolder(this, viewBinding, onBindViewHolder)

/** The retry with its defaults: socket-timeout and IO errors, 5 retries, 1 second apart. */
fun <T> applyLogicToRetryNetworkCall(mGlobals: AirKlassHelper, networkUtil: NetworkUtil): SingleTransformer<T, T> =
    NetworkRetryKt.retryTransformer(mGlobals, networkUtil, null, 0L, 0L, null, 60, null)
