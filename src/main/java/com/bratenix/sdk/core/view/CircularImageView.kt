package com.bratenix.sdk.core.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.bratenix.android.R

class CircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.circularImageViewStyle
) : AppCompatImageView(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Returns a bitmap scaled to the given diameter and clipped to the shape of a circle.
     *
     * @param source source image
     * @param diameter diameter of the desired bitmap.
     * @return result image
     */
    fun cropToCircle(source: Bitmap, diameter: Int): Bitmap {
      var source = source
      if (source.width != diameter || source.height != diameter) {
        // The scale factor comes from the shorter side, so that side becomes the diameter. For
        // example, 200x100 with diameter 50 gives a factor of 2 and a 100x50 result.
        val widthTimes = source.width.coerceAtMost(source.height).toFloat() / diameter
        source =
            Bitmap.createScaledBitmap(
                source, (source.width / widthTimes).toInt(), (source.height / widthTimes).toInt(),
                false)
      }
      val output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(output)
      val paint = Paint()
      val rect = Rect(0, 0, diameter, diameter)
      paint.setAntiAlias(true)
      paint.setFilterBitmap(true)
      paint.setDither(true)
      canvas.drawARGB(0, 0, 0, 0)
      // Only the coverage of this circle matters, because SRC_IN then replaces its colour with the
      // source pixels.
      paint.setColor(Color.parseColor("#BAB399"))
      canvas.drawCircle(
          diameter / 2f + 0.7f,
          diameter / 2f + 0.7f,
          diameter / 2f + 0.1f,
          paint)
      paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
      // Only the top-left diameter-by-diameter area of the scaled source is drawn, and anything
      // outside the circle stays transparent.
      canvas.drawBitmap(source, rect, rect, paint)
      return output
    }
  }

  private val bitmapPaint: Paint = Paint()

  /** Width of the border drawn around the image. */
  private var borderWidth = 0

  /** Paint used for drawing the border around the image. */
  private val borderPaint: Paint?

  private var innerWidth = 0
  private var innerHeight = 0

  init {
    bitmapPaint.setAntiAlias(true)
    borderPaint = Paint()
    borderPaint.setAntiAlias(true)
    val attributes =
        context.obtainStyledAttributes(
            attrs,
            R.styleable.CircularImageView,
            defStyleAttr,
            0)
    // When the attributes are absent, the border is on, 4 px wide and white, and the shadow is
    // off.
    if (attributes.getBoolean(R.styleable.CircularImageView_civ_border, true)) {

      setBorderWidth(
          attributes.getDimensionPixelSize(R.styleable.CircularImageView_civ_border_width, 4))
      setBorderColor(attributes.getInt(R.styleable.CircularImageView_civ_border_color, Color.WHITE))
    }
    if (attributes.getBoolean(R.styleable.CircularImageView_civ_shadow, false)) {
      enableShadow()
    }
    attributes.recycle()
  }

  private fun enableShadow() {
    // On hardware-accelerated views, shadow layers on shapes need a software layer on older
    // platform versions.
    setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint)
    borderPaint?.setShadowLayer(4f, 0f, 2f, Color.BLACK)
  }

  private fun measureHeight(heightMeasureSpec: Int, widthMeasureSpec: Int): Int {
    val mode = View.MeasureSpec.getMode(heightMeasureSpec)
    var size: Int
    val specSize = View.MeasureSpec.getSize(heightMeasureSpec)
    size =
        if (mode == View.MeasureSpec.EXACTLY) {
          specSize
        } else {
          // The image's own height and the border on both sides, within an AT_MOST limit.
          val wanted = (drawable?.intrinsicHeight ?: 0).coerceAtLeast(0) + borderWidth * 2
          if (mode == View.MeasureSpec.AT_MOST) wanted.coerceAtMost(specSize) else wanted
        }
    // 2 px is added in every mode, so an EXACTLY spec of 100 measures 102.
    size += 2
    return size
  }

  private fun measureWidth(widthMeasureSpec: Int): Int {
    val mode = View.MeasureSpec.getMode(widthMeasureSpec)
    val size: Int
    val specSize = View.MeasureSpec.getSize(widthMeasureSpec)
    size =
        if (mode == View.MeasureSpec.EXACTLY) {
          specSize
        } else {
          // The image's own width and the border on both sides, within an AT_MOST limit.
          val wanted = (drawable?.intrinsicWidth ?: 0).coerceAtLeast(0) + borderWidth * 2
          if (mode == View.MeasureSpec.AT_MOST) wanted.coerceAtMost(specSize) else wanted
        }
    return size
  }

  private var lastBitmap: Bitmap? = null
  override fun onDraw(canvas: Canvas) {
    val ds = drawable
    // Only a BitmapDrawable is cropped; anything else, including no image, is drawn as it is.
    val b = (ds as? BitmapDrawable)?.bitmap
    lastBitmap = b
    run {
      if (b != null) {
        // The drawable's own bitmap is left untouched because cropping works on a mutable copy.
        val bitmap = b.copy(Bitmap.Config.ARGB_8888, true)

        val finalBitmap = cropToCircle(bitmap, b.width)
        val shader = BitmapShader(finalBitmap,
            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The circle is scaled to the inner width and placed inside the border.
        shader.setLocalMatrix(Matrix().apply {
          setScale(innerWidth.toFloat() / b.width, innerWidth.toFloat() / b.width)
          postTranslate(borderWidth.toFloat(), borderWidth.toFloat())
        })
        bitmapPaint.setShader(shader)
        // With innerWidth 100 and borderWidth 4, the border circle is centred at 54 with radius
        // 50.
        val circleCenter = innerWidth / 2

        borderPaint?.let { paint ->
          canvas.drawCircle(
              (circleCenter + borderWidth).toFloat(), (circleCenter + borderWidth).toFloat(),
              (circleCenter + borderWidth).toFloat() - 4.0f, paint)
        }
        // The circular image sits on top of the border circle, inside it.
        canvas.drawCircle(
            (circleCenter + borderWidth).toFloat(), (circleCenter + borderWidth).toFloat(),
            circleCenter.toFloat() - 4.0f, bitmapPaint)
        return
      }
    }
    super.onDraw(canvas)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = measureWidth(widthMeasureSpec)
    val height = measureHeight(heightMeasureSpec, widthMeasureSpec)
    // The border is taken off both sides, so width 108 with border 4 gives an inner width of 100.
    innerWidth = width - borderWidth * 2
    innerHeight = height - borderWidth * 2
    setMeasuredDimension(width, height)
  }

  /**
   * Sets the color of the border.
   *
   * @param borderColor The color value of the border
   */
  fun setBorderColor(@ColorInt borderColor: Int) {
    borderPaint?.let { borderPaint -> borderPaint.setColor(borderColor) }

    invalidate()
  }


  /**
   * Sets the width of the border.
   *
   * @param borderWidth the width of border you want to set.
   */
  fun setBorderWidth(borderWidth: Int) {
    // The inner size only picks up the new width at the next onMeasure.
    this.borderWidth = borderWidth
    invalidate()
  }

}
