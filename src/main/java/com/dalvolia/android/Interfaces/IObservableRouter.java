package com.dalvolia.android.Interfaces;

//Serve para alguém se inscrever como observer no trabalho acontecendo em um router
public interface IObservableRouter {
    /**
     * The observer is passed RouteChange values through onScoopChanged.
     */
    void observe(IRouterScoopChangedObserver observer);
    void stopObserving(IRouterScoopChangedObserver observer);
}
