package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

/**
 * The support bot's opening step shown on a new chat: text blocks, answer buttons, link buttons,
 * an optional web page and files.
 */
public class SupportBotEntry {

  private String id;
  private List<Block> blocks;
  private List<ActionButton> buttons;
  private List<Button> linkButtons;
  private WebPage webPage;
  private List<File> files;

  public String getId() {
    return id;
  }

  public List<Block> getBlocks() {
    return blocks;
  }

  public List<ActionButton> getButtons() {
    return buttons;
  }

  public List<Button> getLinkButtons() {
    return linkButtons;
  }

  public WebPage getWebPage() {
    return webPage;
  }

  public List<File> getFiles() {
    return files;
  }
}
