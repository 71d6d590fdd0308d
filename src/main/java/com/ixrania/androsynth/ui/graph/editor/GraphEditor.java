/*
 * Editing surface for a node graph. It listens to the graph for nodes and links being added or
 * removed, and to the ConnectionGraph model for node positions, and mirrors each change into a
 * GraphView canvas whose widgets come from cached per-class NodeFactory instances. Touches go to
 * one mode listener at a time: NodeDragListener moves nodes and draws links, DeleteListener
 * removes nodes after confirmation, and ParamDragListener drags or edits a node's single
 * parameter. A pan listener and a view drag listener also run. The listeners read model, so
 * setModel must be called before input arrives. addNode raises the shared adding flag, and
 * NodeDragListener's release handler clears it.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.badlogic.gdx.f.a.a.q;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.math.k;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.d.a.GraphListener;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;
import com.ixrania.common.log.Logger;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.ConfirmDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Mirrors graph and model changes into the canvas. Subclasses choose the node factory class for each
 * node through getFactoryClass.
 */
public abstract class GraphEditor extends q implements GraphListener, com.ixrania.androsynth.ui.graph.model.GraphListener {
    /**
     * Screen that supplies the skin and shows dialogs and info messages.
     */
    protected BaseScreen app;
    /**
     * Null until setModel; when the model is replaced, the old model's and its graph's listeners
     * are removed first.
     */
    protected ConnectionGraph model;
    protected GraphView canvas;
    protected NodeDragListener nodeDragger;
    /**
     * True from addNode until NodeDragListener's release handler runs. While it is set, new
     * widgets get a_(false) and the drag handlers treat pressedNode as a node still being placed.
     */
    protected boolean adding;
    /**
     * Maps each factory class to its NodeFactory; it is filled lazily by getNodeFactory.
     */
    private Map factoryCache = new HashMap();
    private DeleteListener deleteListener;
    private ParamDragListener paramDragger;
    private PanListener panListener;
    /**
     * Null until the constructor's first setMode call, so that call only handles the new mode's
     * listener.
     */
    private Mode mode;

    /**
     * Set by beginParamEdit only for a node with exactly one parameter, and cleared by
     * endParamEdit. startValue holds its normalized value at the press, so each drag step is
     * measured from the start rather than added up.
     */
    private Parameter selectedParam;
    private double startValue;

    public static enum Mode {
        NORMAL,
        DELETE,
        SETTING,
    }

    public GraphEditor(BaseScreen app) {
        this.app = app;
        nodeDragger = new NodeDragListener();
        deleteListener = new DeleteListener();
        paramDragger = new ParamDragListener();
        panListener = new PanListener();
        b(panListener);
        a(new ViewDragListener());
        setMode(Mode.NORMAL);
        canvas = new GraphView(app.getSkin());
        c(canvas);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // The current mode's listener is handled before the new mode's. Setting the same mode
        // again passes the same listener to c and then to b.
        if (this.mode == Mode.NORMAL) {
            c(nodeDragger);
        } else if (this.mode == Mode.DELETE) {
            c(deleteListener);
        } else if (this.mode == Mode.SETTING) {
            c(paramDragger);
        }
        if (mode == Mode.NORMAL) {
            b(nodeDragger);
        } else if (mode == Mode.DELETE) {
            b(deleteListener);
        } else if (mode == Mode.SETTING) {
            b(paramDragger);
        }
        this.mode = mode;
    }

    public void setModel(ConnectionGraph model) {
        // When a model is replaced, the old canvas is dropped for a new one, so no widgets from
        // the old graph remain.
        if (this.model != null) {
            this.model.removeListener(this);
            this.model.getGraph().removeListener(this);
            d(canvas);
            canvas = new GraphView(app.getSkin());
            canvas.setLayoutPending(true);
            c(canvas);
        }
        this.model = model;
        model.getGraph().addListener(this);
        model.addListener(this);
        // Order matters here. Every node gets a widget at 0,0 first, then links are added, then
        // each node is moved to model.getPosition.
        for (Node node : (Collection<Node>) model.getGraph().getNodes()) {
            NodeWidget widget = createNodeView(node);
            canvas.addNode(node, widget, 0, 0);
            if (adding) {
                widget.a_(false);
            }
        }
        for (Link link : (Collection<Link>) model.getGraph().getLinks()) {
            linkAdded(link);
        }
        for (Node node : (Collection<Node>) model.getGraph().getNodes()) {
            k position = model.getPosition(node, canvas);
            canvas.moveNode(node, position.d, position.e);
        }
    }

    /**
     * Adds a new node to the graph and lets the user drag it into place.
     */
    public void addNode(Node node, float x, float y, int pointer, int button) {
        // pressedNode is set before graph.addNode so the nodeAdded callback sees adding already
        // true. nodeDragger is then passed with this pointer and button to e().a, and
        // NodeDragListener's release handler later passes it to e().b.
        LOG.debug("Adding new node %s at %.0f, %.0f", node, x, y);
        adding = true;
        nodeDragger.pressedNode = node;
        model.getGraph().addNode(node);
        e().a(nodeDragger, this, this, pointer, button);
    }

    /**
     * Fills offset with the canvas origin in stage coordinates; a stage point minus it is the
     * canvas point where a new node is added.
     */
    public void setAddPosition(k offset) {
        canvas.b(offset);
    }

    protected NodeWidget createNodeView(Node node) {
        // Uses one cached factory per class returned by the subclass's getFactoryClass.
        return getNodeFactory(getFactoryClass(node)).create(model.getGraph(), node, app.getSkin());
    }

    protected abstract Class getFactoryClass(Node node);

    protected void onNodeEdited(Node node) {

    }

    protected boolean isSingleInput(Node node) {
        // True only for exactly one parameter; a node with zero or two parameters cannot be
        // dragged in SETTING mode.
        return node.getParameters().size() == 1;
    }

    protected void beginParamEdit(Node node) {
        // With any other parameter count nothing is selected, and changeParam and the tap dialog
        // do nothing.
        if (node.getParameters().size() == 1) {
            selectedParam = (Parameter) node.getParameters().get(0);
            startValue = selectedParam.getNormalizedValue();
        }
    }

    protected void changeParam(Node node, float dy) {

        if (selectedParam != null) {
            int steps = selectedParam.getSteps();
            // Stepped parameters scale dy by 5 / steps: with 10 steps, a dy of 0.2 gives 0.1. With
            // 0 steps dy is used as it is. The result is added to startValue, not to the current
            // value.
            float v = steps > 0 ? 5 * dy / steps : dy;
            selectedParam.setNormalizedValue(startValue + v);
        }
    }

    protected void endParamEdit(Node node, boolean tapped) {
        if (tapped) {
            // Reset the value to where the drag started
            changeParam(node, 0);
            if (selectedParam != null) {
                app.showDialog(new ParameterDialog(app, selectedParam, (ElementGraph) model.getGraph()));
            }
        }
        // Clearing the selection makes later drag events leave the parameter unchanged.
        selectedParam = null;
    }

    protected boolean isDeletable(Node node) {
        // The output element is never deletable; any other node is deletable only if
        // model.canRemove allows it.
        return !(node instanceof OutputElement) && model.canRemove(node);
    }

    private Link findConnection(Pin input) {
        // Output pins always give null. For an input, the first link whose input equals it is
        // returned. The drag handlers connect to an input only when this returns null.
        if (!input.isInput()) {
            return null;
        }
        for (Link conn : (Collection<Link>) model.getGraph().getLinks()) {
            if (input.equals(conn.getInput())) {
                return conn;
            }
        }

        return null;
    }

    @Override
    public void nodeAdded(Node node) {
        // Takes the same steps as setModel, for one node added after the model was set.
        NodeWidget widget = createNodeView(node);
        canvas.addNode(node, widget, 0, 0);
        if (adding) {
            widget.a_(false);
        }
        k position = model.getPosition(node, canvas);
        canvas.moveNode(node, position.d, position.e);
    }

    @Override
    public void nodeRemoved(Node node) {
        canvas.removeNode(node);
    }

    @Override
    public void linkAdded(Link link) {
        canvas.addLink(link);
    }

    @Override
    public void linkRemoved(Link link) {
        canvas.removeLink(link);
    }


    @Override
    public void onNodeChanged(Node node) {
        // Moves the widget to the node's new model position.
        k position = model.getPosition(node, canvas);
        canvas.moveNode(node, position.d, position.e);
    }

    @Override
    public void b_() {
        canvas.d(k());
        canvas.e(l());
        super.b_();
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        // The pan offsets are scaled by the frame delta, so the scroll speed does not depend on
        // the frame rate.
        panListener.pan(delta);
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a batch, float v) {
        batch.e();
        if (c(i(), j(), k(), l())) {
            super.a(batch, v);
            u();
        }
    }

    /**
     * Only accept points inside the editor's bounds.
     */
    @Override
    public b_2 a(float x, float y, boolean touchable) {
        return x < 0 || y < 0 || x > k() || y > l()
                ? null
                : super.a(x, y, touchable);
    }

    private NodeFactory getNodeFactory(Class factoryClass) {
        // There is one NodeFactory per factory class, created by reflection on first use, so each
        // factory class needs an accessible no-argument constructor. Failures surface as
        // RuntimeException.
        NodeFactory factory = (NodeFactory) factoryCache.get(factoryClass);
        if (factory == null) {
            try {
                factory = (NodeFactory) factoryClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // A factory is cached only after it is created, so a class that fails is tried again
            // on each call.
            factoryCache.put(factoryClass, factory);
        }
        return factory;
    }

    private static Logger LOG = Logger.forTag(GraphEditor.class.getName());

    private class DeleteListener extends com.badlogic.gdx.f.a.b.a {
        /**
         * Reused buffer for the press point in canvas coordinates.
         */
        private k pointer = new k();

        @Override
        public void c(f event, float x, float y, int pointer1, int button) {
            event.a(canvas, pointer);

            // A press on empty canvas does nothing. The node is removed only on confirmation, and
            // the graph's removal event then drops its widget through nodeRemoved.
            Node node = canvas.findNodeAt(pointer);
            if (node != null) {
                if (isDeletable(node)) {
                    ConfirmDialog.builder(app, Keys.DELETE_ELEMENT_MESSAGE)
                            .setTitle(Keys.DELETE_ELEMENT_TITLE)
                            .setOnConfirm(new ClickCallback() {
                                @Override
                                public void invoke() {
                                    model.getGraph().removeNode(node);
                                }
                            })
                            .show();
                } else {
                    app.showInfo(Keys.INFO_TITLE, Keys.DELETE_ELEMENT_SPECIAL);
                }
            }
        }

    }

    /**
     * Moves a node or create a connection depending on what has been grabbed by the
     * press event.
     */
    private class NodeDragListener extends g {
        /**
         * Node being moved or placed; it is set on press, or by addNode for a new node.
         */
        private Node pressedNode;

        /**
         * When a connector has been grabbed.
         */
        private Pin pressedConnector;

        /**
         * Computed on press from the canvas, the node's model position and the press point, then
         * applied on each drag so the node keeps its place relative to the finger.
         */
        private float grabOffsetX, grabOffsetY;
        private k pointer = new k();
        /**
         * Scratch buffers for pin positions, reused to avoid allocation on every event.
         */
        private k tmpA = new k();
        private k tmpB = new k();

        @Override
        public boolean a(f event, float x, float y, int pointer1, int button) {
            event.a(canvas, pointer);

            // Pins are checked before nodes, so pressing on a pin draws a link instead of moving
            // its node.
            Pin connector = canvas.findPinAt(pointer, true, true);
            if (connector != null) {
                pressedConnector = connector;
                if (connector.isInput()) {
                    // Grabbing a connected input detaches its link and drags it from the output.
                    Link connection = findConnection(connector);
                    if (connection != null) {
                        model.getGraph().removeLink(connection);

                        // Because the link was already removed, releasing over no valid pin leaves
                        // that input unconnected.
                        pressedConnector = connection.getOutput();
                    }
                }
                canvas.startDrag(pressedConnector,
                        pointer.d,
                        pointer.e);

                event.c();

                return true;
            }

            // When neither a pin nor a node is hit, false is returned and no drag state is set.
            Node node = canvas.findNodeAt(pointer);
            if (node != null) {
                pressedNode = node;
                k position = model.getPosition(node, canvas);
                grabOffsetX = canvas.i() + position.d - x;
                grabOffsetY = canvas.j() + position.e - y;

                event.c();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void b(f event, float x, float y, int pointer1, int button) {
            if (adding) {
                GraphEditor.this.e().b(nodeDragger, GraphEditor.this, GraphEditor.this, pointer1, button);
                b_2 actor = canvas.getNode(pressedNode);
                // A new node whose widget's h() is false is kept and moved to 20,20 shifted by the
                // canvas's i() and j(). Otherwise it is removed if released outside the editor's
                // area.
                if (!actor.h()) {
                    // Validating insert
                    actor.a_(true);
                    // Reset position
                    pointer.a(20, 20);
                    pointer.b(canvas.i(), canvas.j());
                    model.moveNode(pressedNode, pointer.d, pointer.e);
                    pressedNode = null;
                } else {
                    // The editor's area in the release coordinates; x outside [x0, x1) or y
                    // outside [y0, y1) counts as outside.
                    float x0 = -GraphEditor.this.i();
                    float x1 = x0 + GraphEditor.this.k();
                    float y0 = -GraphEditor.this.j();
                    float y1 = y0 + GraphEditor.this.l();
                    if (x < x0 || x >= x1 || y < y0 || y >= y1) {
                        // Dropped outside the editor
                        model.getGraph().removeNode(pressedNode);
                        pressedNode = null;
                    }
                }
                adding = false;
            }

            // On release, a node whose output pin lies over an input with no link gets connected,
            // and the link is passed to model.connect. This also applies to a node just placed.
            if (pressedNode != null) {
                // check connections
                Pin output = pressedNode.getOutput();
                if (output != null) {
                    canvas.computePinPosition(output, tmpA);
                    Pin input = canvas.findPinAt(tmpA, true, false);
                    if (input != null) {
                        if (findConnection(input) == null) {
                            Link link = model.getGraph().connect(output, input);
                            model.connect(link);
                        }
                    }
                }
                pressedNode = null;
            }

            if (pressedConnector != null) {
                canvas.stopDrag();
                event.a(canvas, pointer);
                // The search flags are the connector's kind flipped. An output target is always
                // accepted; an input target only if it has no link. Releasing over nothing creates
                // no link.
                Pin input = canvas.findPinAt(pointer, !pressedConnector.isInput(), pressedConnector.isInput());
                if (input != null) {
                    if (input.isOutput() || findConnection(input) == null) {
                        model.getGraph().connect(pressedConnector, input);
                    }
                }


                pressedConnector = null;
            }
        }

        @Override
        public void a(f event, float x, float y, int pointer1) {
            event.a(canvas, pointer);

            // While adding, the pointer is offset by half the widget's k() and l(); otherwise by
            // the grab offsets from the press.
            if (pressedNode != null) {
                if (adding) {
                    b_2 actor = canvas.getNode(pressedNode);
                    pointer.b(actor.k() / 2f, actor.l() / 2f);
                    actor.a_(true);
                } else {
                    pointer.c(grabOffsetX, grabOffsetY);
                }

                // check for overlap of the connecting pin
                boolean connected = false;
                Pin output = pressedNode.getOutput();
                if (output != null) {
                    canvas.computePinPosition(output, tmpA);
                    k position = model.getPosition(pressedNode, canvas);
                    // If the output pin at the dragged position lands on an input that is free or
                    // already fed by this node, pointer is recomputed from the two pin positions.
                    // When that link already exists, model.connect is called and the node is not
                    // moved this step.
                    tmpB.a(pointer).c(tmpA).b(position);
                    Pin input = canvas.findPinAt(tmpB, true, false);
                    if (input != null) {
                        Link existing = findConnection(input);
                        if (existing == null || existing.getOutput().getOwner().equals(pressedNode)) {
                            canvas.computePinPosition(input, tmpB);
                            pointer.a(position).c(tmpB).b(tmpA);
                            if (existing != null) {
                                connected = true;
                                model.connect(existing);
                            }
                        }
                    }
                }
                if (!connected)
                    model.moveNode(pressedNode,
                            pointer.d,
                            pointer.e);
            }

            if (pressedConnector != null) {
                // Preview only: a valid target snaps the drag line with updateDrag, while a taken
                // input or empty space just follows the pointer.
                Pin input = canvas.findPinAt(pointer, !pressedConnector.isInput(), pressedConnector.isInput());
                if (input != null) {
                    if (input.isOutput() || findConnection(input) == null) {
                        canvas.updateDrag(input);
                    } else {
                        canvas.dragTo(pointer.d,
                                pointer.e);
                    }
                } else {
                    canvas.dragTo(pointer.d,
                            pointer.e);
                }
            }
        }
    }

    private class ParamDragListener extends g {
        private Node dragNode;
        /**
         * Press time in nanoseconds and press point, used on release to tell a tap from a drag.
         */
        private long pressTime;
        private k pointer = new k();
        private k startPoint = new k();

        @Override
        public boolean a(f event, float x, float y, int pointer1, int button) {
            // Only pointer 0 starts an edit, and only on a node with one parameter; the node stays
            // highlighted until release.
            if (pointer1 == 0) {
                event.a(canvas, pointer);
                Node node = canvas.findNodeAt(pointer);
                if (node != null && isSingleInput(node)) {
                    dragNode = node;
                    canvas.setNodeHighlighted(dragNode, true);
                    startPoint.a(x, y);
                    pressTime = System.nanoTime();
                    beginParamEdit(node);

                    event.c();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void b(f event, float x, float y, int pointer, int button) {
            canvas.setNodeHighlighted(dragNode, false);

            float d = Math.abs(x - startPoint.d) + Math.abs(y - startPoint.e);
            // A short press without movement opens the parameter dialog
            if (System.nanoTime() - pressTime < 400000000 && d < 20) {
                endParamEdit(dragNode, true);
            } else {
                endParamEdit(dragNode, false);
            }
        }

        @Override
        public void a(f event, float x, float y, int pointer1) {
            // Movement in x and y is added together, so moving in +x or +y both raise the value.
            // The sum is divided by l(): moving 30 in x and 20 in y with an l() of 500 gives a dy
            // of 0.1.
            float dy = (x - startPoint.d + y - startPoint.e) / GraphEditor.this.l();
            changeParam(dragNode, dy);
        }
    }

    private class PanListener extends g {
        private float offsetX, offsetY;
        private boolean panning;

        @Override
        public boolean a(f event, float x, float y, int pointer, int button) {
            // Starts only while NodeDragListener holds a node on pointer 0, or a connector on any
            // pointer; both offsets are cleared at the start.
            if ((pointer == 0 && nodeDragger.pressedNode != null) || nodeDragger.pressedConnector != null) {
                // Panning should occur
                offsetX = offsetY = 0;
                panning = true;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void b(f event, float x, float y, int pointer, int button) {
            panning = false;
        }

        @Override
        public void a(f event, float x, float y, int pointer) {
            // Only the part of the pointer beyond the editor's edges scrolls the view
            if (!(x < 0)) {
                if (x > GraphEditor.this.k()) {
                    x -= GraphEditor.this.k();
                } else {
                    x = 0;
                }
            }
            offsetX = x;
            if (!(y < 0)) {
                if (y > GraphEditor.this.l()) {
                    y -= GraphEditor.this.l();
                } else {
                    y = 0;
                }
            }
            offsetY = y;
        }

        public void pan(float delta) {
            if (panning) {
                // Each frame while panning, the canvas's i() and j() drop by offset × 5 × delta;
                // an offset of 50 at a delta of 0.016 moves the canvas 4 units.
                canvas.b(canvas.i() - offsetX * 5 * delta);
                canvas.c(canvas.j() - offsetY * 5 * delta);
            }
        }
    }

    private class ViewDragListener extends g {
        private float lastX, lastY;

        @Override
        public boolean a(f event, float x, float y, int pointer, int button) {
            if (pointer == 0) {
                // Stores the press point minus the canvas's i() and j(), so each drag keeps the
                // canvas at that distance from the pointer. Only pointer 0 is accepted.
                lastX = x - canvas.i();
                lastY = y - canvas.j();
            }
            return pointer == 0;
        }

        @Override
        public void a(f event, float x, float y, int pointer) {
            canvas.b(x - lastX);
            canvas.c(y - lastY);
        }
    }

    private class ParameterDialog extends com.ixrania.androsynth.ui.graph.editor.ParameterDialog {

        private Parameter parameter;
        private ElementGraph owner;

        public ParameterDialog(BaseScreen screen, Parameter parameter, ElementGraph owner) {
            super(screen, Keys.DIALOG_PARAMETER_TITLE);
            this.parameter = parameter;
            this.owner = owner;


            // The export fields are filled from owner.findConnection. The box is ticked and the
            // name filled only if the parameter already has a connection; otherwise the name is
            // left empty.
            addDoubleField("max", parameter.getMax(), Keys.DIALOG_PARAMETER_MAX, 5);
            addDoubleField("min", parameter.getMin(), Keys.DIALOG_PARAMETER_MIN, 10);
            addBooleanField("log", parameter.isLogarithmic(), Keys.DIALOG_PARAMETER_LOG, 0);
            Parameter connection = owner.findConnection(parameter);
            addBooleanField("exported", connection != null, Keys.DIALOG_PARAMETER_EXPORTED, 0);
            addStringField("exportedName", connection != null ? connection.getName() : "", com.ixrania.androsynth.messages.Keys.DIALOG_PARAMETER_EXPORTED_NAME, 0);

            resizeToPreferred();
        }

        @Override
        protected boolean checkValid() {
            // Empty fields fall back to the current limits. Equal or inverted limits, such as min
            // 10 with max 10, show a warning and change nothing.
            double min = getValueOr("min", parameter.getMin());
            double max = getValueOr("max", parameter.getMax());
            boolean log = getValue("log");
            if (min >= max) {
                context.showWarning(Keys.DIALOG_INVALID_LIMITS_TITLE, Keys.DIALOG_INVALID_LIMITS_MESSAGE);
                return false;
            } else {
                boolean exported = getValue("exported");
                String name = getValue("exportedName");
                // The range and log flag are applied before the export setting, and only after the
                // limits pass the check.
                parameter.setRange(min, max);
                parameter.setLogarithmic(log);

                // Unchecking export removes the parameter's connection; onNodeEdited then runs
                // for the parameter's owner node either way.
                if (exported) {
                    owner.setConnectionName(parameter, name);
                } else {
                    owner.removeConnection(parameter);
                }

                onNodeEdited(parameter.getOwner());
                return true;
            }
        }
    }
}
