package com.ixlaren.memobile.event

/**
 * Base of the command events (e.g. LoginCommands.CommandSuccess) that methods marked
 * @ExecuteLater wait for.
 */
abstract class CmdEvent
