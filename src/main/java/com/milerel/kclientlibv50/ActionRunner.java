package com.milerel.kclientlibv50;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Runs a form's action for a (control id, event code) pair: on the UI handler, waiting for it when
 * blocking, or on the calling thread when background.
 */
public class ActionRunner
{
    /**
     * The wait used by trigger and runActionWithParams; execute is given its own wait by its
     * caller.
     */
    public boolean blocking = true;
    /**
     * When set, the action runs on the calling thread, and neither the handler nor the wait is
     * used.
     */
    public boolean background = false;

    private final Handler handler;
    private final CForm form;

    public ActionRunner(Handler handler, CForm form)
    {
        this.handler = handler;
        this.form = form;
    }

    /**
     * For callers outside a form: the actions of the activity's current form, on its UI thread.
     */
    public ActionRunner(View formView, Activity activity)
    {
        // Takes the form that is current when the runner is made; formView is not read.
        this(new Handler(activity.getMainLooper()), CDadosCarregados.currentForm);
    }

    public void trigger(String formKey, int controlId, String event)
    {
        execute(formKey, controlId, event, blocking, null);
    }

    /**
     * Runs this runner's form's action; vars (made fresh when null) carry the row and the parameters.
     */
    public void execute(String formKey, int controlId, String event, boolean wait, TempVars vars)
    {
        run(form, controlId, event, wait, vars);
    }

    private void run(final CForm target, int controlId, final String event, boolean wait, TempVars vars)
    {
        // Actions are keyed "controlId:event", as CForm.attach stores them, e.g. "-2:SCAN". A pair
        // with no action does nothing.
        final CForm.Action action = target.actions.get(controlId + ":" + event);

        if (action == null)
        {
            return;
        }

        final TempVars actionVars = (vars == null) ? new TempVars() : vars;
        UiTask task = new UiTask()
        {
            @Override
            public void run()
            {
                action.run(target, controlId, event, actionVars);
            }
        };

        if (background)
        {
            task.run();
        }
        else
        {
            // On the handler's own thread the action runs at once, even when wait is false.
            CUtil.postToUi(wait, handler, task);
        }
    }

    public void runAction(CForm form, int controlId, String event)
    {
        runActionWithParams(form, controlId, event, null, null, null, null);
    }

    /**
     * The parameters reach the action as vars.paramTitles and vars.paramValues.
     */
    public void runActionWithParams(CForm form, int controlId, String event, String[] titles, String[] values, boolean[] horizontal,
            TempVars vars)
    {
        if (vars == null)
        {
            vars = new TempVars();
        }

        // Null titles or values replace any parameters vars already held.
        vars.paramTitles = titles;
        vars.paramValues = values;
        run(form, controlId, event, blocking, vars);
    }
}
