/*
 * Lets the user remove or restore parts of a picture with a round or square eraser, a restore
 * brush that paints pixels back from the original, a color-similarity flood fill and a closed
 * lasso cut. setImageBitmap keeps an untouched copy in orgBit and draws the picture into Bitmap2
 * through the canvas c2; every tool edits Bitmap2, and the view displays it. onTouch turns
 * gestures into paths or a fill seed, and onDraw paints the stroke in progress or replays history
 * into Bitmap2 before drawing the tool cursor on top. Each finished change goes into parallel
 * history lists at curIndx + 1, and undo and redo rebuild Bitmap2 from orgBit and replay entries 0
 * through curIndx.
 */
package com.lorvanix.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/*
 * 
 * Image view that performs a series of paint operations to help remove and restore the background of an image
 * with a variety of draw/paint based tools 
 * 
 */




public class PFPE_DrawingView extends AppCompatImageView implements View.OnTouchListener {
	/**
	 * Active tool, compared against ERASE, TARGET, LASSO and REDRAW; being static, a change made
	 * through one instance's setMODE is seen by every instance.
	 */
	static int MODE = 1;
// This is the maximum difference in color allowed when using the flood fill algorithm
	private int TOLERANCE = 30;
	// This is the initial starting point when the flood fill algorithm starts looking for similar colors
	public Point point;

	private Bitmap bitmap;
	private BitmapShader shader;
	private int bpr = 200;
	private ActionListener actionListener;
	Context ctx;
	
	
	/**
	 * When true, the next onDraw skips painting and replaying and only draws the cursor overlay;
	 * onDraw clears it again at its end.
	 */
	private boolean updateOnly = false;
	
	Path drawPath = new Path();
	Paint erPaint = new Paint();
	Paint erPaint1 = new Paint();
	/**
	 * Stroke width of the red cursor outlines, 2 dp in pixels, later divided by scale before use.
	 */
	int erps = PFPE_ImageUtils.dpToPx(getContext(), 2);
	
		
	private boolean onLeft;
	private boolean isMoved;
	private Paint circlePaint;
	private Path circlePath;
	PointF zoomPos = new PointF(0.0F, 0.0F);
	private Matrix matrix = new Matrix();
	private boolean zooming = false;
	private boolean sFlag = true;
	private boolean isAutoRunning = false;

	public PFPE_DrawingView(Context context) {
		super(context);
		initPaint(context);
	}

	public PFPE_DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	/**
	 * Receives enable or disable hints for undo and redo buttons whenever the history position
	 * changes.
	 */
	public interface UndoRedoListener {
		void enableUndo(boolean enable);

		void enableRedo(boolean enable);
	}
	private UndoRedoListener undoRedoListener;

	public void setUndoRedoListener(UndoRedoListener listener) {
		this.undoRedoListener = listener;
	}

	/**
	 * Told of a finished action: the mode value after a committed change, or 5 when a lasso
	 * gesture is closed.
	 */
	public interface ActionListener {
		void onActionCompleted(int action);
	}
	public void setActionListener(ActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * orgBit is a mutable copy of the last picture set, the source for the restore brush and the
	 * base that undo and redo start from.
	 */
	private Bitmap mBitmap, orgBit;
	private Path mPath;
    private int pc;
	private Paint mPaint;
	private Paint mBitmapPaint;

	Canvas c2;

	int height, width;

	private int screenWidth;

	public int d_height, d_width;
	int px1;

	/**
	 * Sets up focus, converts the brush sizes from dp, prepares the cursor paints and builds the
	 * progress dialog for the target fill.
	 */
	private void initPaint(Context context) {

        this.ctx=context;


		setFocusable(true);
		setFocusableInTouchMode(true);

		// brushSize and brushSize1 are both turned from the same dp value to px.
		brushSize=PFPE_ImageUtils.dpToPx(getContext(), brushSize);
		brushSize1=PFPE_ImageUtils.dpToPx(getContext(), brushSize1);
		targetBrushSize=PFPE_ImageUtils.dpToPx(getContext(), 50);
		targetBrushSize1=PFPE_ImageUtils.dpToPx(getContext(), 50);

		// This clear-mode paint only holds until onDraw replaces it with the one from
		// getPaintByMode.
		paint.setAlpha(0);
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
		paint.setStrokeWidth(updatebrushsize(brushSize1,scale));

		erPaint = new Paint();
		erPaint.setAntiAlias(true);
		erPaint.setColor(Color.parseColor("#f52338"));
		erPaint.setAntiAlias(true);
		erPaint.setStyle(Paint.Style.STROKE);
		erPaint.setStrokeJoin(Paint.Join.MITER);
		// scale is still 1.0 here, so the width is the plain 2 dp pixel value.
		erPaint.setStrokeWidth(updatebrushsize(erps,scale));

		erPaint1 = new Paint();
		erPaint1.setAntiAlias(true);
		erPaint1.setColor(Color.parseColor("#f52338"));
		erPaint1.setAntiAlias(true);
		erPaint1.setStyle(Paint.Style.STROKE);
		erPaint1.setStrokeJoin(Paint.Join.MITER);
		erPaint1.setStrokeWidth(updatebrushsize(erps,scale));
		// Dashed outline for the lasso in progress: 10 px drawn, then 20 px skipped.
		erPaint1.setPathEffect(new DashPathEffect(new float[]{10,20},0));

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		d_width = displayMetrics.widthPixels;
		d_height = displayMetrics.heightPixels;

		px1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());

		// Made here so that both constructors, the layout one too, have it for the target fill.
		progress=new ProgressDialog(context);
		progress.setMessage("loading...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setProgress(0);
	}


    public static Bitmap bi;
	/**
	 * Rebuilds the working bitmap from bm, so undo and redo call this with orgBit to start again
	 * from the untouched picture.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {

			orgBit = bm.copy(Bitmap.Config.ARGB_8888, true);

			// A new blank bitmap of the same size; bm is then drawn into it, so edits never touch
			// the caller's bitmap.
			Bitmap2 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
					Bitmap.Config.ARGB_8888);
			height = bm.getHeight();
			width = bm.getWidth();

			// this canvas attaches to our edited bitmap
			c2 = new Canvas();
			c2.setBitmap(Bitmap2);

			// paint original image onto the canvas coming in
			c2.drawBitmap(bm, 0, 0, null);

			// Attaches this view as touch listener again, so gestures work as soon as a picture
			// exists.
			if (isSelected)
				enableTouchClear(isSelected);
			super.setImageBitmap(Bitmap2);
		}
	}

    Paint strokePaint;
    Bitmap Bitmap3;
    Bitmap Transparent;
	Bitmap Bitmap2 = null, Bitmap4 = null;
	Bitmap resultingImage, lasso_bmp = null;

	/**
	 * Tool codes; ActionListener also receives them, plus 5 for a finished lasso gesture.
	 */
	private int ERASE = 1, LASSO = 3, NONE = 0, REDRAW = 4, TARGET = 2;
	/**
	 * View scale factor; brush, target and offset sizes are divided by it through updatebrushsize.
	 */
	float scale = 1.0F;


	// Reset any modifications made for the LASSO tool
	private void resetLasso() {
		// On leaving the lasso tool, drops its pre-cut copy and lets onDraw replay history again.
		if (MODE != LASSO) {
			drawOnLasso = true;
			drawLasso = false;
			if (Bitmap4 != null) {
				Bitmap4.recycle();
				Bitmap4 = null;
			}
		}
	}

	/**
	 * Cursor position in bitmap pixels, already moved up by offset from the finger.
	 */
	float touchX = 100, touchY = 100;

	/**
	 * brushSize is the scaled width in use; brushSize1 keeps the unscaled pixel width so rescaling
	 * always starts from it.
	 */
	private int brushSize = 18, brushSize1 = 18;
	private int targetBrushSize = 18, targetBrushSize1 = 18;
	Path tPath = new Path();
	/**
	 * Parallel history lists, one entry per change at the same index: path, brush size, mode,
	 * brush shape, cleared fill pixels (null unless TARGET) and lasso inside flag.
	 */
	private ArrayList<Path> changesIndx = new ArrayList<Path>();
	private ArrayList<Integer> brushIndx = new ArrayList<Integer>();
	private ArrayList<Integer> modeIndx = new ArrayList<Integer>();
	private ArrayList<Vector<Point>> vectorPoints = new ArrayList<Vector<Point>>();


	/**
	 * Index of the last applied history entry; -1 means none is applied, and entries after it are
	 * available to redo.
	 */
	private int curIndx = -1;
	private boolean isTouched = false;


	/**
	 * drawLasso marks a closed lasso waiting for enableInsideCut, drawOnLasso allows history
	 * replay in onDraw, and isNewPath marks a lasso not yet in history.
	 */
	private boolean drawLasso = false, drawOnLasso = true, insidCutEnable = true,
			isNewPath = false;
	private boolean isSelected = true;
	Path lPath = new Path();
	Paint paint = new Paint();

	float sX, sY;
	private ArrayList<Boolean> lassoIndx = new ArrayList<Boolean>();


	Paint paint2 = new Paint();
	int radius = 55;


	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// Paints changes into Bitmap2 through c2 first, then draws the cursor onto the view canvas
		// only, so the cursor never becomes part of the picture.
		super.onDraw(canvas);



		if (c2 != null) {

			// A stroke in progress wins over replay; isTouched is set on each eraser or restore
			// touch event.
			if (!updateOnly)
				if (isTouched) {
					// The whole accumulated path is drawn on every frame, not just the newest
					// segment.
					paint = getPaintByMode(PFPE_DrawingView.MODE, brushSize, isRectBrushEnable);
					c2.drawPath(tPath, paint);



					isTouched = false;
				} else {
					// Replays history 0..curIndx into the current Bitmap2; it is skipped while a
					// lasso or target gesture has drawOnLasso false.
					if (curIndx >= 0 && drawOnLasso) {
						redrawCanvas();

					}
				}

			// Target cursor: outline circle of targetBrushSize, a crosshair through the edited
			// spot, and a red dot at the finger.
			if (PFPE_DrawingView.MODE == TARGET) {
				Paint paint3 = new Paint();
				paint3.setColor(Color.RED);
				erPaint.setStrokeWidth(updatebrushsize(erps,scale));
				canvas.drawCircle(touchX, touchY, targetBrushSize/2, erPaint);

				// touchY + offset gives back the finger's own y, since onTouch moved the edit
				// point up by offset.
				canvas.drawCircle(touchX, touchY+offset, updatebrushsize(PFPE_ImageUtils.dpToPx(getContext(), 7),scale), paint3);
				paint3.setStrokeWidth(updatebrushsize(PFPE_ImageUtils.dpToPx(getContext(), 1),scale));
				canvas.drawLine(touchX - targetBrushSize/2, touchY, touchX + targetBrushSize/2, touchY, paint3);
				canvas.drawLine(touchX, touchY - targetBrushSize/2, touchX, touchY + targetBrushSize/2, paint3);
				// Re-enables replay after the target gesture disabled it.
				drawOnLasso = true;
			}
			if (PFPE_DrawingView.MODE == LASSO) {
				Paint paint3 = new Paint();
				paint3.setColor(Color.RED);
				erPaint.setStrokeWidth(updatebrushsize(erps,scale));
				canvas.drawCircle(touchX, touchY, targetBrushSize/2, erPaint);

				canvas.drawCircle(touchX, touchY+offset, updatebrushsize(PFPE_ImageUtils.dpToPx(getContext(), 7),scale), paint3);
				paint3.setStrokeWidth(updatebrushsize(PFPE_ImageUtils.dpToPx(getContext(), 1),scale));
				canvas.drawLine(touchX - targetBrushSize/2, touchY, touchX + targetBrushSize/2, touchY, paint3);
				canvas.drawLine(touchX, touchY - targetBrushSize/2, touchX, touchY + targetBrushSize/2, paint3);
				// While drawOnLasso is false the lasso is still being drawn, so its dashed outline
				// is shown.
				if (!drawOnLasso) {
					erPaint1.setStrokeWidth(updatebrushsize(erps,scale));
					canvas.drawPath(lPath, erPaint1);
					PFPE_Utils.lasho_flag = true;
				}
			}
			if (PFPE_DrawingView.MODE == ERASE|| PFPE_DrawingView.MODE == REDRAW) {
				Paint paint3 = new Paint();
				paint3.setColor(Color.RED);
				erPaint.setStrokeWidth(updatebrushsize(erps,scale));

				// Brush outline matches the shape the stroke will paint: a square or a circle of
				// brushSize.
				if (isRectBrushEnable) {
					canvas.drawRect(touchX - brushSize / 2, touchY - brushSize / 2, touchX + brushSize / 2, touchY + brushSize / 2, erPaint);

				} else {
					canvas.drawCircle(touchX, touchY, brushSize/2, erPaint);
				}
				canvas.drawCircle(touchX, touchY+offset, updatebrushsize(PFPE_ImageUtils.dpToPx(getContext(), 7),scale), paint3);
			}
			// Reset here so that only one draw pass is skipped.
			updateOnly = false;
		}
			}

	/**
	 * offset is the scaled distance between finger and edited spot; offset1 keeps the unscaled
	 * value given to setOffset.
	 */
	private int offset =100,  offset1 = 100;

	public ProgressDialog progress;
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Target tool: only the lift fires the fill; down and move just move the cursor.
		if (PFPE_DrawingView.MODE == TARGET) {
			drawOnLasso = false;
			touchX = arg1.getX();
			touchY = arg1.getY()-offset;

			switch (arg1.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					invalidate();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					// The seed must lie inside Bitmap2, since getPixel would fail outside its
					// bounds.
					if (touchX >= 0 && touchY >= 0 && touchX < Bitmap2.getWidth()
							&& touchY < Bitmap2.getHeight()) {
						point = new Point((int) touchX, (int) touchY);
						pc = Bitmap2.getPixel((int) touchX, (int) touchY);

						// pc, the seed pixel color, is what the fill compares every other pixel
						// against.
						new AsyncTaskRunner(pc).execute();

                        progress.show();

						// The dialog is dismissed after a fixed 1000 ms, independent of when the
						// fill finishes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progress.dismiss();
							}
						}, 1000);
					}
					invalidate();
					break;
				}

				default:
					break;
			}

		}
		// Lasso tool: records a freehand outline, and only enableInsideCut applies it to the
		// picture.
		if (PFPE_DrawingView.MODE == LASSO) {
			touchX = arg1.getX();
			touchY = arg1.getY()-offset;

			switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// isNewPath makes the next enableInsideCut commit a fresh history entry;
					// drawOnLasso false stops replay and shows the dashed path.
					isNewPath = true;
					drawOnLasso = false;
					sX = touchX;
					sY = touchY;
					lPath = new Path();

					lPath.moveTo(touchX, touchY);

					invalidate();

					break;
				}

				case MotionEvent.ACTION_MOVE: {

					lPath.lineTo(touchX, touchY);

					invalidate();

					break;
				}
				case MotionEvent.ACTION_UP: {
					lPath.lineTo(touchX, touchY);
					// Closing the path back to the start point gives a region that the cut can
					// fill.
					lPath.lineTo(sX, sY);
					drawLasso = true;


					invalidate();

					if (actionListener != null) {
						// Reports 5 so the caller can offer the inside and outside choice.
						actionListener.onActionCompleted(5);
					}

					break;
				}
				default:
					// Other actions are not consumed.
					return false;
			}
		}

		// Eraser or restore brush: builds tPath while onDraw paints it, then stores it in history
		// on lift.
		if (PFPE_DrawingView.MODE == ERASE || PFPE_DrawingView.MODE == REDRAW) {
			int radius = brushSize/2;
			touchX = arg1.getX();
			touchY = arg1.getY()-offset;
			// Makes the next onDraw paint tPath instead of replaying history.
			isTouched = true;

			erPaint.setStrokeWidth(updatebrushsize(erps,scale));
			switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					paint.setStrokeWidth(brushSize);
					tPath = new Path();
					if (isRectBrushEnable) {
						// A square brush stamps one square per touch event instead of stroking a
						// line between events.
						tPath.addRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, Path.Direction.CW);
					} else {
						tPath.moveTo(touchX, touchY);
					}
						drawPath.moveTo(touchX, touchY);

					invalidate();
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					drawPath.lineTo(touchX, touchY);

					if (isRectBrushEnable) {
						tPath.addRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, Path.Direction.CW);
					} else {
						tPath.lineTo(touchX, touchY);
					}

					invalidate();

					break;
				}
				case MotionEvent.ACTION_UP: {

					drawPath.lineTo(touchX, touchY);

					if (isRectBrushEnable) {
						tPath.addRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, Path.Direction.CW);
					} else {
						tPath.lineTo(touchX, touchY);
					}
					invalidate();


					// Inserting at curIndx + 1 and then clearing after it keeps redo entries from
					// surviving a new change; for example with 5 entries and curIndx 2, the stroke
					// lands at 3, curIndx becomes 3, and the shifted entries at 4 and 5 are
					// removed.
					changesIndx.add(curIndx + 1, new Path(tPath));
					brushIndx.add(curIndx + 1, brushSize);
					modeIndx.add(curIndx + 1, PFPE_DrawingView.MODE);
					brushTypeIndx.add(curIndx + 1, isRectBrushEnable);
					vectorPoints.add(curIndx + 1, null);
					lassoIndx.add(curIndx + 1, insidCutEnable);
					// The history holds a copy, so resetting tPath for the next stroke leaves the
					// entry intact.
					tPath.reset();

					curIndx += 1;
					// Clear undo/redo
					clearNextChanges();
					break;
				}
				default:
					return false;
			}

		}

		return true;
	}

	private boolean isRectBrushEnable = false;
	public boolean isRectBrushEnable() {
		return isRectBrushEnable;
	}
	/**
	 * Takes effect from the next stroke; updateOnly keeps the redraw that follows from painting.
	 */
	public void enableRectBrush(boolean enable) {
		isRectBrushEnable = enable;
		updateOnly = true;
	}

	private ArrayList<Boolean> brushTypeIndx = new ArrayList<Boolean>();

	/**
	 * Drops every history entry after curIndx, then enables undo and disables redo.
	 */
	private void clearNextChanges() {

		int size = changesIndx.size();
		Log.i("testings", "ClearNextChange Curindx " + curIndx + " Size " + size );
		// Always removes index curIndx + 1 and re-reads the size, so later entries shift down
		// until none remain after curIndx.
		for (int index = curIndx + 1; size > index; size = changesIndx.size()) {
			Log.i("testings", " indx "+ index );
			changesIndx.remove(index);
			brushIndx.remove(index);
			modeIndx.remove(index);
			vectorPoints.remove(index);
			lassoIndx.remove(index);


		}


			if (undoRedoListener != null) {
				undoRedoListener.enableUndo(true);
				undoRedoListener.enableRedo(false);
			}


		if (actionListener != null) {
			actionListener.onActionCompleted(MODE);
		}
	}


	/**
	 * Sets the shared static mode for all instances; resetLasso runs so a pending lasso copy is
	 * dropped when switching away.
	 */
	public void setMODE(int tMode)
	{
		MODE = tMode;

		this.resetLasso();
	}

	/**
	 * Builds a fresh paint on each call and also stores it in the paint field.
	 */
	private Paint getPaintByMode(int mode, int brushSize, boolean isRect) {

		paint = new Paint();
		paint.setAlpha(0);
		// The square brush fills its rectangles, so no stroke width is set.
		if (isRect) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeCap(Paint.Cap.SQUARE);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(brushSize);
		}

		paint.setAntiAlias(true);
		if (mode == ERASE) {
			paint.setColor(Color.TRANSPARENT);
			// CLEAR sets covered pixels to fully transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		if (mode == REDRAW) {
			paint.setColor(Color.WHITE);
			// The shader maps orgBit at the same coordinates as Bitmap2, so painting puts back the
			// original pixels under the brush.
			paint.setShader(new BitmapShader(orgBit, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT));
		}
		return paint;
	}
	/**
	 * Keeps the raw slider value for getOffset and the scaled one for touch handling.
	 */
	public void setOffset(int slider_offset){
		this.offset1 = slider_offset;
		this.offset = (int)updatebrushsize(offset1,scale);

		updateOnly = true;
	}
	public int getOffset(){

		return offset1;
	}


	/**
	 * radius is in dp; with scale 2 and a density of 3, 18 dp gives brushSize1 54 and brushSize
	 * 27.
	 */
	public void setRadius(int radius){
		this.brushSize1= PFPE_ImageUtils.dpToPx(getContext(), radius);
		this.brushSize = (int)updatebrushsize(brushSize1,scale);
		updateOnly = true;
	}


	/**
	 * Rescales all three sizes from their unscaled values, so repeated calls don't compound.
	 */
	public void updateOnScale(float sx){

		Log.i("testings","Scale "+sx+"  Brushsize  "+brushSize);
		scale = sx;

		brushSize = (int)updatebrushsize(brushSize1,sx);
		targetBrushSize = (int)updatebrushsize(targetBrushSize1,sx);
		offset = (int)updatebrushsize(offset1,sx);

	}

	/**
	 * Float division: size 50 at scale 2.5 gives 20.0, and a scale of 0 gives Infinity rather than
	 * an exception.
	 */
	public float updatebrushsize(int size, float scale) {

		return (float) size / scale;
	}

	/**
	 * Only the next target fill uses the new tolerance; fills already in history keep their stored
	 * pixels.
	 */
	public void setThreshold(int slider_threshold) {
		TOLERANCE = slider_threshold;
		if (curIndx >= 0) {
			Log.i("testings", " Threshold " + slider_threshold+ "  " + (modeIndx.get(curIndx) == TARGET));

		}
	}

	public boolean isTouchEnable() {
		return isSelected;
	}

	/**
	 * Registers or removes this view as its own touch listener.
	 */
	public void enableTouchClear(boolean enable) {
		isSelected = enable;
		if (enable)
			setOnTouchListener(this);
		else
			setOnTouchListener(null);
	}

	/**
	 * Acts only after a lasso gesture has closed, since drawLasso is set on lift and cleared by
	 * undo and redo.
	 */
	public void enableInsideCut(boolean enable) {
		insidCutEnable = enable;

		// The first call after a lasso gesture commits a new history entry and keeps a pre-cut
		// copy in Bitmap4. Later calls for the same path draw Bitmap4 back and apply the cut again
		// with the new inside/outside choice; orgBit, the base for undo and restore, stays.
		if (drawLasso) {
			if (isNewPath) {

				Log.i("testings", " draw lassso   on up ");
				// Taken before the cut so later calls can restore this state and cut again.
				Bitmap4 = Bitmap2.copy(Bitmap2.getConfig(), true);
				drawLassoPath(lPath, insidCutEnable);
				changesIndx.add(curIndx + 1, new Path(lPath));
				brushIndx.add(curIndx + 1, brushSize);
				modeIndx.add(curIndx + 1, PFPE_DrawingView.MODE);
				brushTypeIndx.add(curIndx + 1, isRectBrushEnable);
				vectorPoints.add(curIndx + 1, null);
				lassoIndx.add(curIndx + 1, insidCutEnable);
				curIndx += 1;
				// Clear undo/redo
				clearNextChanges();
				isNewPath = false;
				invalidate();
			} else {
				c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				c2.drawBitmap(Bitmap4, 0, 0, null);
				drawLassoPath(lPath, insidCutEnable);
				lassoIndx.add(curIndx, insidCutEnable);

			}
		}
	}




	/**
	 * Example: with curIndx 2, the picture is rebuilt from orgBit and entries 0 and 1 are
	 * replayed; entry 2 stays for redo.
	 */
	public void undoChange() {
		drawLasso = false;
		// Starts over from the untouched picture, because applied changes can't be reversed one by
		// one.
		setImageBitmap(orgBit);
		Log.i("testings", "Performing UNDO Curindx " + curIndx
				+ "  " + changesIndx.size());

		if (curIndx >= 0) {
			curIndx = curIndx - 1;
			redrawCanvas();

			Log.i("testings", " Curindx " + curIndx + "  "
					+ changesIndx.size());
			if (curIndx < 0) {

				if (undoRedoListener != null) {
					undoRedoListener.enableUndo(false);
				}
			}
			// UI Changes
			if (undoRedoListener != null) {
				undoRedoListener.enableRedo(true);
			}
		}
	}

	/**
	 * Moves one step forward and replays entries 0 through the new curIndx onto a fresh copy of
	 * the original.
	 */
	public void redoChange() {
		drawLasso = false;

		Log.i("testings",
				(curIndx + 1 >= changesIndx.size()) + " Curindx "
						+ curIndx + " " + changesIndx.size());
		// Only acts if an entry exists after curIndx.
		if (curIndx + 1 < changesIndx.size()) {
			setImageBitmap(orgBit);
			curIndx = curIndx + 1;
			
			
			
			redrawCanvas();
			if (curIndx + 1 >= changesIndx.size()) {
				if (undoRedoListener != null) {
					undoRedoListener.enableRedo(false);
				}
			}

			if (undoRedoListener != null) {
				undoRedoListener.enableUndo(true);
			}
		}
	}

	/**
	 * Applies entries 0..curIndx in order onto c2 and Bitmap2, each with the paint, pixels or cut
	 * it was made with.
	 */
	private void redrawCanvas() {

		for (int i = 0; i <= curIndx; ++i) {
			if (modeIndx.get(i) == ERASE || modeIndx.get(i) == REDRAW) {
				// Draws a copy, so resetting tPath afterwards leaves the stored path intact.
				tPath = new Path(changesIndx.get(i));


				paint = getPaintByMode(modeIndx.get(i),
						brushIndx.get(i), brushTypeIndx.get(i));
				c2.drawPath(tPath, paint);
				tPath.reset();
			}
			// Fill entries store the exact pixels cleared, so replay sets them transparent without
			// running the fill again.
			if (modeIndx.get(i) == TARGET) {
				Vector<Point> pp = vectorPoints.get(i);
				int pixels[] = new int[width * height];
				Bitmap2.getPixels(pixels, 0, width, 0, 0, width, height);
				for (int p = 0; p < pp.size(); p++) {
					Point pX = pp.get(p);
					Bitmap2.setPixel(pX.x, pX.y, Color.TRANSPARENT);
				}

			}
			// Reuses the inside or outside choice stored with this entry.
			if (modeIndx.get(i) == LASSO) {

				Log.i("testings", " onDraw Lassoo ");
				drawLassoPath(new Path(changesIndx.get(i)),
						lassoIndx.get(i));
			}

		}

	}

	/**
	 * insidCut true clears the area inside the closed path; false keeps only that area.
	 */
	private void drawLassoPath(Path path, boolean insidCut) {
		if (insidCut) {

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.TRANSPARENT);
			// SRC_IN with a transparent source makes every covered pixel transparent.
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			c2.drawPath(path, paint);

		} else {

			// Copies the current picture, because c2 is cleared next and the copy is drawn back
			// through the path mask.
			resultingImage = Bitmap2
					.copy(Bitmap2.getConfig(), true);
			Canvas tempCanvasBackground = new Canvas(resultingImage);
			tempCanvasBackground.drawBitmap(Bitmap2, 0f, 0f, null);
			// This clears the whole canvas to fully transparent.
			c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The default paint is opaque black fill, so the path area becomes a fully opaque
			// mask.
			c2.drawPath(path, paint);

			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			// SRC_IN keeps the copy only where the mask is opaque, leaving everything outside the
			// path transparent.
			c2.drawBitmap(resultingImage, 0, 0, paint);

			resultingImage.recycle();

		}
		// Lets onDraw replay history again.
		drawOnLasso = true;
	}




	// Runs the flood fill algorithm off the UI thread
	private class AsyncTaskRunner extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * ch is the seed color; fillCopy is the picture the background fill searches.
		 */
		int ch;
		Bitmap fillCopy;
		public AsyncTaskRunner(int cha) {
			ch=cha;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The fill searches a copy taken here on the UI thread; the picture and the history
			// are only changed in onPostExecute, on the UI thread as well.
			fillCopy = Bitmap2.copy(Bitmap2.getConfig(), true);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

            // A seed color of 0, a fully transparent pixel, starts no fill, and targetPoints stays
            // null.
            if(ch !=0) {

				targetPoints = new Vector<Point>();
				FloodFill(fillCopy, point, ch, 
						Color.TRANSPARENT);
			}

			return null;
		}

		Vector<Point> targetPoints;

		/**
		 * Scanline fill from node: each dequeued point fills a horizontal run left and right, and
		 * matching pixels above and below that run are queued.
		 */
		private void FloodFill(Bitmap img, Point node, int targetcolor,
				int replacementcolor) {

			// Without this return, replacing with 0 would be indistinguishable from the target
			// color.
			if (targetcolor == 0) {
				return;
			}
			Queue<Point> q = new LinkedList<Point>();
			q.add(node);
			while (q.size() > 0) {
				Point n = q.poll();

				// A point may be queued more than once, so one already filled fails this check and
				// is skipped.
				int col = img.getPixel(n.x, n.y);

				if (!compareColor(col, targetcolor))
					continue;

				// e scans left starting at n itself and w scans right starting one column past it,
				// so the seed column is filled once.
				Point w = new Point(n.x + 1, n.y), e = new Point(n.x, n.y);

				// e runs down to column 0 and w up to the last column, so the fill reaches both
				// picture edges.
				while (e.x >= 0 && (compareColor(img.getPixel(e.x, e.y), targetcolor))) {
					// Pixels set to 0 never match again because compareColor rejects 0, which is
					// what ends the fill.
					img.setPixel(e.x, e.y, replacementcolor);

					targetPoints.add(new Point(e.x, e.y));

					if ((e.y > 0)
							&& compareColor(img.getPixel(e.x, e.y - 1),
									targetcolor)) {
						// Queues neighbors that still match so their runs are scanned later.
						q.add(new Point(e.x, e.y - 1));
					}

					if ((e.y < img.getHeight() - 1)
							&& (compareColor(img.getPixel(e.x, e.y + 1),
									targetcolor))) {
						q.add(new Point(e.x, e.y + 1));
					}
					e.x--;
				}

				while (w.x < img.getWidth()
						&& compareColor(img
						.getPixel(w.x, w.y), targetcolor)) {
					img.setPixel(w.x, w.y, replacementcolor);

					targetPoints.add(new Point(w.x, w.y));

					if ((w.y > 0)
							&& compareColor(img.getPixel(w.x, w.y - 1),
							targetcolor)) {
						q.add(new Point(w.x, w.y - 1));
					}

					if ((w.y < img.getHeight() - 1)
							&& compareColor(img.getPixel(w.x, w.y + 1),
							targetcolor)) {
						q.add(new Point(w.x, w.y + 1));
					}
					w.x++;
				}
			}
		}

		/**
		 * Compares against the seed color, not the neighbor; with seed RGB 200,100,50 and
		 * TOLERANCE 30, pixel 225,120,75 matches, while 235,100,50 differs by 35 in red and fails.
		 */
		public boolean compareColor(int backgroundColor, int targetColor) {

			// 0 is the fill's replacement value, so filled pixels never match.
			if ((backgroundColor == 0) || (targetColor == 0)) {
				return false;
			}

			if (backgroundColor == targetColor) {
				return true;
			}
			int r = Math.abs(Color.red(backgroundColor)
					- Color.red(targetColor));
			int g = Math.abs(Color.green(backgroundColor)
					- Color.green(targetColor));
			int b = Math.abs(Color.blue(backgroundColor)
					- Color.blue(targetColor));

			// Alpha is not compared; only red, green and blue must each be within TOLERANCE.
			return r <= TOLERANCE && g <= TOLERANCE && b <= TOLERANCE;

		}


		// If a new change is made the we need to clear the forward redos since we are changing forward flow

		private void clearNextChanges() {

			// Drops redo entries after the fill's new history entry and updates the undo and redo
			// listeners.
			int size = changesIndx.size();
			Log.i("testings",  " Curindx " + curIndx + " Size " + size );
			for (int index = curIndx + 1; size > index; size = changesIndx.size()) {
				Log.i("testings", " indx "+ index );
				changesIndx.remove(index);
				brushIndx.remove(index);
				modeIndx.remove(index);
				brushTypeIndx.remove(index);
				vectorPoints.remove(index);
				lassoIndx.remove(index);


			}
			if (undoRedoListener != null) {
				undoRedoListener.enableUndo(true);
				undoRedoListener.enableRedo(false);
			}


			if (actionListener != null) {
				actionListener.onActionCompleted(MODE);
			}
		}


		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			// Clears the found pixels in the displayed Bitmap2 on the UI thread; the background
			// copy is not used again.
			if(ch !=0) {
				for (int x = 0; x < targetPoints.size(); x++) {
					Point p = targetPoints.get(x);
					Bitmap2.setPixel(p.x, p.y, Color.TRANSPARENT);
				}
				// Fill entries carry an empty path; replay uses the stored points instead.
				changesIndx.add(curIndx + 1, new Path());
				brushIndx.add(curIndx + 1, brushSize);
				modeIndx.add(curIndx + 1, TARGET);
				brushTypeIndx.add(curIndx + 1, isRectBrushEnable);
				// The stored pixel list is what undo and redo replay for this fill.
				vectorPoints.add(curIndx + 1, new Vector<Point>(targetPoints));
				lassoIndx.add(curIndx + 1, insidCutEnable);
				curIndx += 1;
//Clear redo/undo cuz of changes
				clearNextChanges();

				// The invalidate below then only redraws the cursor, with no history replay.
				updateOnly = true;

                Log.i("testing", "Time : "+ch+"  "+curIndx +"   "+ changesIndx.size());
			}
			invalidate();
		}
	}


	/**
	 * Returns the current Bitmap2 object; setImageBitmap, undo and redo replace it, so a reference
	 * kept from before stops showing later edits.
	 */
	public Bitmap getFinalBitmap() {
		return Bitmap2;
	}

	/**
	 * Uses the system display metrics, not this view's context.
	 */
	public static float convertDpToPixel(float dp){

		Resources resources = Resources.getSystem();
		// At 320 dpi, twice the baseline density, 10 dp gives 20 px.
		float px = dp * (resources.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);

		// Rounded to a whole pixel, though returned as a float.
		return Math.round(px);
	}

}
