package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.a.e;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.math.k;
import com.ixrania.androsynth.analyzer.SoundFileAnalyzer;
import com.ixrania.androsynth.Colors;
import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.model.Range;
import com.ixrania.androsynth.model.RangeListener;
import com.ixrania.androsynth.ui.waveform.CurveRenderer;
import com.ixrania.common.AppContext;
import com.ixrania.common.util.Units;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

// contentBounds : position d'origine calculée au layout
// windowImage : image dessinée sur la fenêtre
// rangeImage : fond coloré entre les deux handles
// selection/windowRange/viewRange/totalRange :
//   - totalRange : intervalle affiché (conversion pixels <-> valeurs)
//   - viewRange : bornes autorisées pour la sélection
//   - selection/windowRange : intervalles éditables par l'utilisateur
// listeners : collection de listeners ToggleableListener à activer selon le mode (édition de sélection vs drag de fenêtre)
public class WaveformEditor extends l implements RangeListener {

	private float[] handlePositions;
	private k contentBounds;
	private Range viewRange;
	private Range totalRange;
	private Range windowRange;
	private com.badlogic.gdx.graphics.g2d.d windowImage;
	private com.badlogic.gdx.graphics.g2d.d rangeImage;
	private float windowStartX;
	private float windowEndX;

	private e[] handles;
	private RangeDragListener dragListener;
	private CurveRenderer curveRenderer;
	private Range selection;
	private Collection listeners = new ArrayList();

	public WaveformEditor(String name, final AppContext context, Range aTotalRange, SoundFileAnalyzer analyzer) {
		handlePositions = new float[2];
		a(name);

		totalRange = aTotalRange;
		// The editor listens to totalRange so the curve follows it. onRangeChanged passes the
		// inverse of dragging to setRange.
		aTotalRange.addListener(this);

		dragListener = new RangeDragListener();
		// Free drawing starts disabled and is turned on only by setLocked(true).
		dragListener.enabled = false;
		a( dragListener );

		curveRenderer = new CurveRenderer( analyzer, 10);

		a(i.enabled);
	}

	// state=true : seul le tracé libre d'une sélection est actif ; sinon les autres listeners le sont
	public void setLocked( boolean state ) {
		for( Iterator iterator = listeners.iterator() ; iterator.hasNext() ; ) {
			ToggleableListener listener = (ToggleableListener) iterator.next();
			listener.enabled = !state;
		}
		dragListener.enabled = state;
	}

	// initHandles : installe les deux handles de sélection (start/end) et le listener associé
	//   - useHolding=true -> les handles se déplacent au doigt
	//   - useHolding=false -> un geste à deux doigts redimensionne la fenêtre
	public void initHandles(final com.badlogic.gdx.graphics.g2d.d handleRegion, final com.badlogic.gdx.graphics.g2d.d rangeRegion, boolean useHolding) {
		// Runs only once. Later calls, including a different useHolding, are ignored.
		if ( handles == null) {
			handles = new e[2];
			for(int i = 0 ; i < 2 ; i++) {
				handles[i] = new e(handleRegion);
				handles[i].a("slider");
				e(handles[i]).m().c();
			}

			rangeImage = rangeRegion;

			if ( useHolding ) {
				final HandleDragListener listener = new HandleDragListener();
				listeners.add( listener );
				a( listener );
			}
			else {
				a(new com.badlogic.gdx.f.a.b.a() {

					private float lastPosition;
					private boolean dragging;
					private boolean skipNextDelta;

					@Override
					public void a (f event, float x, float y, int pointer, int button) {
						// A pinch starts when pointer 1 goes down, or when pointer 0 goes down
						// while pointer 1 is reported as touched.
						if ( (pointer == 0 && f_2.d.isTouched(1)) || pointer == 1 ) {
							dragging = true;
							// The first move of a pinch only records lastPosition. Otherwise the
							// ratio would use a value from an earlier gesture, or 0.
							skipNextDelta = true;
							WaveformEditor.this.e().a( this, WaveformEditor.this );
						}
						super.a(event, x, y, pointer, button);
					}

					@Override
					public void b (f event, float x, float y, int pointer, int button) {
						if ( dragging ) {
							dragging = false;
							// Re-sets the current bounds with false, as every release handler here
							// does after drags that pass true.
							windowRange.setRange(windowRange.getStart(), windowRange.getEnd(), false);
						}
					}

					@Override
					public void a(f event, float x, float y) {
						if ( skipNextDelta ) {
							skipNextDelta = false;
						}
						else {
							// For example, lastPosition 200 and y 250 give a ratio of 1.25, so the
							// window grows by 25%.
							float ratio = y / lastPosition;
							scaleWindow(ratio);
						}
						lastPosition = y;
					}

				});
			}
		}
	}

	public void initWindowMarker(Range window, com.badlogic.gdx.graphics.g2d.d image) {
		// Runs only once, like initHandles.
		if ( windowImage == null ) {
			windowImage = image;
			windowRange = window;
			RegionDragListener listener = new RegionDragListener();
			listeners.add( listener );
			a( listener );
		}
	}

	private void updateHandlePositions() {
		handlePositions[0] = valueToPixel(selection.getStart());
		handlePositions[1] = valueToPixel(selection.getEnd());
	}

	private void updateWindowPositions() {
		if (windowRange != null) {
			windowStartX = valueToPixel( windowRange.getStart() );
			windowEndX = valueToPixel( windowRange.getEnd() );
		}
	}

	public void setSelection(Range range) {
		selection = range;
	}

	public void setViewRange(Range range) {
		viewRange = range;
	}

	@Override
	public void onRangeChanged(double start, double end, boolean dragging) {
		curveRenderer.setRange(start, end, !dragging);
	}

	@Override
	public void b_() {
		super.b_();
		curveRenderer.setZoom( (int) (k() - N().a() - N().b()) );
		contentBounds = a(null, new k(0, 0));
	}

	// scaleWindow : élargit ou restreint la fenêtre autour de son centre (ratio = rapport des écarts entre les doigts)
	public void scaleWindow(float ratio) {
		// For example, a window of 2..4 with ratio 1.5 becomes 1.5..4.5. With totalRange ending at 4
		// it is cut to 1.5..4. Clipping one side does not shift the other, so the centre moves.
		double initialDuration = windowRange.getEnd() - windowRange.getStart();
		double newDuration = initialDuration * ratio;
		double center = (windowRange.getStart() + windowRange.getEnd()) / 2.0;
		double newStart = center - newDuration / 2.0;
		double newEnd = center + newDuration / 2.0;

		double start = totalRange.getStart();
		double end = totalRange.getEnd();
		// la fenêtre reste limitée à totalRange
		windowRange.setRange(newStart < start ? start : newStart, newEnd > end ? end : newEnd, true);
	}

	@Override
	public void a(a batch, float parentAlpha) {
		// Pixel positions are rebuilt from the ranges before every draw. A value a drag writes
		// lasts only until the next frame unless it also went into the range.
		updateHandlePositions();
		updateWindowPositions();

		super.a(batch, parentAlpha);
	}

	@Override
	protected void b(a batch, float parentAlpha) {
		if ( handles != null ) {
			float start = N().a();
			float end = k() -  N().b();

			for(int i = 0 ; i < 2 ; i++) {
				// Handles outside the span between the two bounds below are hidden, and each is
				// centred on its position.
				handles[i].a_(handlePositions[i] >= start && handlePositions[i] <= end);
				handles[i].b(handlePositions[i] - handles[i].k() / 2);
			}
		}

		super.b(batch, parentAlpha);
	}

	@Override
	protected void a(a batch, float parentAlpha, float x, float y) {
		super.a(batch, parentAlpha, x, y);

		batch.e();

		float start = valueToPixel(totalRange.getStart());
		float end = valueToPixel(totalRange.getEnd());
		curveRenderer.bindShader( batch, Colors.primary, Colors.secondary);
		curveRenderer.drawWaveform( batch, contentBounds.d + start, contentBounds.e, end - start, l() - N().c() - N().d(), totalRange.getStart(), totalRange.getEnd(), 1f);
		curveRenderer.unbindShader( batch );

		float top = y + N().d();
		float bottom = l() + y - N().c();

		// min and max let the handles be in either order. Clamping stops the shading at the
		// bounds, even when the selection extends past them.
		float range1 = x + clampToView( Math.min( handlePositions[0], handlePositions[1] ) );
		float range2 = x + clampToView( Math.max( handlePositions[0], handlePositions[1] ) );

		if ( range1 != range2 && rangeImage != null ) {
			rangeImage.a(batch, range1, top, range2 - range1, bottom - top);
		}

		if ( windowImage != null ) {
			start = i() + windowStartX;
			end = i() + windowEndX;
			float width = end - start;
			float imageMinWidth = windowImage.a() + windowImage.b();
			// A window narrower than imageMinWidth is drawn at that width, centred on the window. For
			// example, imageMinWidth 20 and width 6 move start left by 7.
			if ( width < imageMinWidth ) {
				start = start - (( windowImage.a() + windowImage.b() - width ) / 2 );
				windowImage.a( batch, start, top, windowImage.b() + windowImage.a(), bottom - top);
			}
			else {
				windowImage.a( batch, start, top, end -start, bottom - top);
			}
		}
	}

	/**
	 * Linear map. With padLeft 20, width 200 and totalRange 0..10, pixel 120 gives 5. valueToPixel
	 * must stay its exact inverse.
	 */
	private double pixelToValue(float pixelX) {
		float padLeft = N().a();
		// plage effectivement utilisable (sans padding)
		float width = k() - padLeft - N().b();
		double start = totalRange.getStart();
		double end = totalRange.getEnd();

		// interpolation linéaire entre start et end
		return (end - start) * (pixelX - padLeft) / width + start;
	}

	public float valueToPixel(double value) {
		// inverse de pixelToValue : valeur -> coordonnée en pixels
		float padLeft = N().a();
		float width = k() - padLeft - N().b();

		double start = totalRange.getStart();
		double end = totalRange.getEnd();

		double ratio = (value - start) / (end - start);
		return (float) (padLeft + width * ratio);
	}

	private float clampToView(float x) {
		float min = N().a();
		float max = k() - N().b();

		// borne le pixel calculé à la plage effectivement visible
		if ( x < min ) {
			x = min;
		}
		else if ( x > max ) {
			x = max;
		}
		return x;
	}

	// -------------------------------------------------------------------------
	// chargement et rendu
	// -------------------------------------------------------------------------

	// transmet le fichier audio au rendu de la forme d'onde
	public void loadAnalysis(AudioReader analysis) throws AudioException {
		curveRenderer.setSoundFile( analysis );
	}

	// -------------------------------------------------------------------------
	// listeners de drag
	// -------------------------------------------------------------------------

// actif uniquement quand le mode verrouillé est active, drag cree une sélection librement
	private class RangeDragListener extends ToggleableListener {

		private double startValue;
		private double lastValue;

		@Override
		public boolean handleTouchDown(f event, float x, float y, int pointer, int button) {
			boolean managed = false;

			// premier pointeur uniquement
			if ( pointer == 0 ) {
				startValue = pixelToValue(x);
				// Touching collapses the selection to a single point, which the drag then widens.
				selection.setRange(startValue, startValue, false);
				managed = true;
			}
			return managed;
		}

		@Override
		public void b(f event, float x, float y, int pointer, int button) {
			// Releasing ends free drawing: the editor unlocks itself after one selection.
			setLocked(false);
			selection.setRange(selection.getStart(), selection.getEnd(), false);
		}

		@Override
		public void a(f event, float x, float y, int pointer) {
			// min and max let the drag go left of the touch point as well as right.
			lastValue = pixelToValue(x);

			// clampe start/end dans viewRange
			double start = Units.clamp( Math.min( startValue, lastValue ), viewRange.getStart(), viewRange.getEnd() );
			double end = Units.clamp( Math.max( startValue, lastValue ), viewRange.getStart(), viewRange.getEnd() );
			selection.setRange(start, end, true);
		}
	}

// actif hors mode verrouillé : déplace ou étire le début/la fin de la sélection
// grabbed[0/1] : indique quel handle est proche du point de contact (tolerance 50px)
// grabOffsets[0/1] : decalage du doigt par rapport au handle
	private class HandleDragListener extends ToggleableListener {

		boolean[] grabbed = new boolean[2];
		float[] grabOffsets = new float[2];

		@Override
		public boolean handleTouchDown(f event, float x, float y, int pointer, int button) {
			boolean managed = false;

			// premier pointeur uniquement
			if ( pointer == 0 ) {
				// The zones overlap in the middle. With handles at 0 and 300, grabWidth is 250. A
				// touch at 20 grabs only start, at 280 only end, and at 150 both, so that drag
				// moves the whole selection.
				float grabWidth = (handlePositions[1] - handlePositions[0]);
				if (grabWidth >= 100) {
					grabWidth -= 50;
				}
				// tolerance de 50px
				grabbed[0] = x >= handlePositions[0] - 50 && x <= handlePositions[0] + grabWidth;
				grabbed[1] = x <= handlePositions[1] + 50 && x >= handlePositions[1] - grabWidth;
				grabOffsets[0] = x - handlePositions[0];
				grabOffsets[1] = x - handlePositions[1];

				// Pointer 0 is always claimed, even when it lands on no handle, so the drag events
				// keep coming here.
				managed = true;
			}
			return managed;
		}

		@Override
		public void b(f event, float x, float y, int pointer, int button) {
			// valide la sélection
			selection.setRange(selection.getStart(), selection.getEnd(), false);
		}

		/**
		 * Moves outside the widget are ignored.
		 */
		@Override
		public void a(f event, float x, float y, int pointer) {
			// ignore le drag hors de la vue
			if ( x <= 0 || x >= k() ) {
				return;
			}

			float pointerPos1 = grabbed[0] ? x - grabOffsets[0] : handlePositions[0];
			float pointerPos2 = grabbed[1] ? x - grabOffsets[1] : handlePositions[1];

			float startPos = Math.min(pointerPos1, pointerPos2);
			float endPos = Math.max(pointerPos1, pointerPos2);

			double start = pixelToValue(startPos);
			double end = pixelToValue(endPos);

			// If either end would leave viewRange, the whole move is dropped rather than clamped.
			// A drag at the limit therefore freezes.
			if (!(start >= viewRange.getStart() && end <= viewRange.getEnd())) {
				return;
			}

			// A move is a drag update (true); only the release commits with false.
			selection.setRange(pixelToValue(startPos), pixelToValue(endPos), true);

			// croisement des handles : échange les roles start/end
			if (pointerPos1 > pointerPos2) {

				// Once the handles cross, start and end are recomputed from min and max. Swapping
				// the flags and offsets keeps the finger on the same edge.
				boolean swap = grabbed[0];
				grabbed[0] = grabbed[1];
				grabbed[1] = swap;

				float offset = grabOffsets[0];
				grabOffsets[0] = grabOffsets[1];
				grabOffsets[1] = offset;

			}
			selection.setRange(start, end, true);
		}
	}

	// drag sur le corps du marqueur de fenêtre : déplace la zone entiere (start+end) en gardant la taille
// zone de 100px minimum pour qu'un petit marqueur reste cliquable
	private final class RegionDragListener extends ToggleableListener {

		float grabOffsetStart;
		float grabOffsetEnd;

		@Override
		public boolean handleTouchDown(f event, float x, float y, int pointer, int button) {
			boolean managed = false;

			// premier pointeur uniquement
			if ( pointer == 0 ) {
				float width = 100.0f;
				float start = contentBounds.d + windowStartX;
				float end = contentBounds.d + windowEndX;
				float realWidth = end - start;
				// élargit la zone de clic si la fenêtre est tres étroite
				if ( realWidth < width) {
					// A window 40 px wide gets 30 px added on each side, giving a 100 px touch zone.
					start -= (width - realWidth) / 2;
					end += (width - realWidth) / 2 ;
				}

				if ( event.l() > start && event.l() < end ) {
					grabOffsetStart = event.l() - windowStartX;
					grabOffsetEnd = event.l() - windowEndX;
					managed = true;
				}

			}
			return managed;
		}

		@Override
		public void b(f event, float x, float y, int pointer, int button) {
			// Releasing commits the final position with false.
			windowRange.setRange(pixelToValue(windowStartX), pixelToValue(windowEndX), false);
		}

		@Override
		public void a(f event, float x, float y, int pointer) {
			windowStartX = event.l() - grabOffsetStart;
			windowEndX = event.l() - grabOffsetEnd;

			float start = N().a();
			float end = k() - N().b();

			// contrainte : le marqueur reste dans la zone utile
			if ( windowStartX < start ) {
				// Pushing past either bound shifts both ends together, so the window keeps its pixel
				// width.
				windowEndX += start - windowStartX;
				windowStartX = start;
			}
			if ( windowEndX > end ) {
				windowStartX -= windowEndX - end;
				windowEndX = end;
			}

			windowRange.setRange(pixelToValue(windowStartX), pixelToValue(windowEndX), true);
		}

	};

}
