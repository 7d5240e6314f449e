/*
 * A channel manager as a chat person, parsed from server answers; RestClient puts each listed
 * manager into ManagerStore under getId.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.PersonEntity;

public class Manager implements PersonEntity {

  private String id;
  private String name;
  private String avatarUrl;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getAvatarUrl() {
    return avatarUrl;
  }
}
