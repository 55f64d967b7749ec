/*
 * Callback interface that receives a typed result once some task completes.
 */
package lime.cellular.internetcheck;

interface TaskFinished<T> {

    void onTaskFinished(T t);

}
