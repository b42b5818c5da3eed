package com.AlviTec.widget;

//Interfaz para recibir el resultado de una tarea completada
public interface OnTaskCompleted{
    /**
     * Receives the result text of a finished task.
     */
    void OnTaskCompleted (String resultado);
}
