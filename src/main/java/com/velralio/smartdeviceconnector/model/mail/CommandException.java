/*
 * Carries a failed ActiveSync command result up the call stack so that jobs can turn it into an
 * error type for their callbacks.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.velralio.smartdeviceconnector.model.eas.EasCommand.CommandResult;

class CommandException extends Exception {

    private CommandResult result;

    CommandException(CommandResult result) {
        // Rejects SUCCESS, so a caught exception always holds a failure.
        if (result == CommandResult.SUCCESS) {
            throw new IllegalArgumentException("result is not error.");
        }
        this.result = result;
    }

    CommandResult getResult() {
        return result;
    }
}
