package net.teldalix.dsb.application.entities;

/**
 * The data of an event or report, serialized by Gson with its subclass's fields.
 */
public class InformationData {
}
