// Stand-in for DBFlow's BaseModelView (DBFlow is not served): a model read from a database view,
// named by the copied db.model.BaseModelViewAdapter. No view is defined in the app.
package com.raizlabs.android.dbflow.structure;

import db.model.Persistable;

public abstract class BaseModelView<ModelClass extends Persistable> implements Persistable {
}
