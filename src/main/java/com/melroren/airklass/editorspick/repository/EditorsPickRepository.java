/*
 * Contract for fetching the editor's picks list as a Single that emits once.
 */
package com.melroren.airklass.editorspick.repository;

import com.melroren.airklass.editorspick.model.EditorsPickDataDetail;

import java.util.List;

import io.reactivex.Single;

public interface EditorsPickRepository {
    Single<List<EditorsPickDataDetail>> getEditorsPicks();
}
