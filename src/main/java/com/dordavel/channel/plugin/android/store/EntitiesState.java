/*
 * Keeps entities in a LinkedHashMap guarded by its own monitor and pushes a fresh snapshot list to
 * a PublishSubject after each write. Reads also return copies, so callers never hold the live map.
 */
package com.dordavel.channel.plugin.android.store;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed collection of a store. Entities are stored under the key that the key function gives, so
 * an upsert with the same key replaces the earlier entity. observable() emits the whole list
 * first, then after every change.
 */
public class EntitiesState<E> {

  private final Func1<E, String> keyFunction;
  /**
   * Insertion order is kept, and replacing an existing key keeps the entity at its old position.
   */
  private final Map<String, E> entities = new LinkedHashMap<>();
  private final PublishSubject<List<E>> subject = PublishSubject.create();

  public EntitiesState(Func1<E, String> keyFunction) {
    this.keyFunction = keyFunction;
  }

  public E get(String key) {
    synchronized (entities) {
      return key != null ? entities.get(key) : null;
    }
  }

  public List<E> getAll() {
    synchronized (entities) {
      return new ArrayList<>(entities.values());
    }
  }

  public void upsert(E entity) {
    // An entity without a key is skipped with no emission, since it could not be found again.
    if (entity == null || keyFunction.call(entity) == null) {
      return;
    }
    synchronized (entities) {
      entities.put(keyFunction.call(entity), entity);
    }
    // Emits after the lock is released; getAll takes the lock again for the snapshot, and
    // subscribers run on the writing thread.
    subject.onNext(getAll());
  }

  public void upsert(Collection<E> items) {
    if (items == null) {
      return;
    }
    synchronized (entities) {
      for (E entity : items) {
        if (entity != null && keyFunction.call(entity) != null) {
          entities.put(keyFunction.call(entity), entity);
        }
      }
    }
    // A batch emits once, even when it is empty or every item was skipped.
    subject.onNext(getAll());
  }

  public void remove(E entity) {
    if (entity == null) {
      return;
    }
    synchronized (entities) {
      // Removes by key and emits even when nothing was stored under it.
      entities.remove(keyFunction.call(entity));
    }
    subject.onNext(getAll());
  }

  public void clear() {
    synchronized (entities) {
      entities.clear();
    }
    subject.onNext(getAll());
  }

  public Observable<List<E>> observable() {
    // defer takes the first snapshot at subscription, not when observable() is called.
    // onBackpressureLatest lets a slow subscriber skip straight to the newest list.
    return subject.onBackpressureLatest().startWith(Observable.defer(() -> Observable.just(getAll())));
  }
}
